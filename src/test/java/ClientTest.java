/*
 * Each test opens a Client, which is the calendar window over a fresh copy of the sample data.
 * Many tests first store dates through separate FileDatabase instances logged in as bob or anna.
 * The test then works the window's menus, buttons and dialogs, and checks both what the views and
 * models show and what the files hold. File contents are read back through yet another database
 * logged in as bob, so these checks do not rest on the window's own model. Dialogs are awaited by
 * their class and pressed away before the next step.
 */
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 5 to 16 in the calendar window on the files, driven through its menus, tool panel, views
 * and dialogs.
 */
public class ClientTest {
	/**
	 * Support.at takes the month counted from 1, as the + 1 on Calendar.MONTH in the browse test
	 * shows, so DAY is the start of 14 December 2026.
	 */
	private static final Date DAY = Support.at(2026, 12, 14, 0, 0);
	private static final Date TEN = Support.at(2026, 12, 14, 10, 0), ELEVEN = Support.at(2026, 12, 14, 11, 0);
	private Client client;

	@After
	public void close() {
		// client stays null if the Client constructor threw; dispose closes every window, so no
		// dialog left by one test can be awaited by the next.
		if (client != null) client.dispose();
	}

	/**
	 * A refused store shows up only as the database's error message, so the assertion turns it
	 * into a test failure here.
	 */
	private static void put(FileDatabase db, CalendarEntry e) {
		db.putDate(e);
		assertNull(db.getErrorMsg());
	}

	/**
	 * The read goes through a new database logged in as bob, while user picks whose calendar is
	 * read; anna's dates come back this way too.
	 */
	private List<CalendarEntry> dates(String user, Date from, Date to, boolean periodic) throws Exception {
		return Support.list(client.as("bob", Support.BOB_PASSWORD).getDates(user, from, to, periodic));
	}

	/**
	 * The box's text is taken before the button is pressed, so a caller can check the message
	 * after the box has closed.
	 */
	private static String pressedAway(Class type, String button) {
		MsgBoxDlg box = (MsgBoxDlg) Support.await(type);
		String text = Support.text(box);
		Support.press(box, button);
		Support.awaitClosed(box);
		return text;
	}

	@Test
	public void job5_login() throws Exception {
		client = new Client();
		client.menu("Login ...");
		LoginDlg d = Support.await(LoginDlg.class);
		// OK starts disabled with an empty user; waitFor is needed because the button follows the
		// text through events rather than at once.
		java.awt.Button ok = (java.awt.Button) Support.get(d, "okButton");
		assertFalse(ok.isEnabled());
		Support.onEdt(() -> d.setUser("bob"));
		Support.waitFor("OK enabled", ok::isEnabled);
		Support.onEdt(() -> d.setUser(""));
		Support.waitFor("OK disabled", () -> !ok.isEnabled());
		Support.press(d, "Cancel");
		Support.awaitClosed(d);

		client.login("bob", "wrong");
		assertTrue(pressedAway(ErrorDlg.class, "OK").startsWith("Wrong password"));
		client.login("carl", "");
		assertTrue(pressedAway(ErrorDlg.class, "OK").startsWith("Unknown user"));
		assertFalse(client.lModel.getLogedIn());

		client.login("bob", Support.BOB_PASSWORD);
		String[] users = client.userChoice();
		// Sorting makes the check independent of the choice's order; the logged-in user appears in
		// angle brackets.
		java.util.Arrays.sort(users);
		assertArrayEquals(new String[] { "<bob>", "anna" }, users);
		assertTrue(client.enabled("newBtn"));
	}

	/** The window logged in as bob, showing DAY with bob's Meeting from 10:00 to 11:00 (alarm 9:15). */
	private void showBobsMeeting() throws Exception {
		client = new Client();
		CalendarEntry meeting = Support.entry("bob", TEN, ELEVEN, "Meeting");
		// The alarm is 45 minutes before TEN, which the view test reads back as "45" and
		// "Minute(s)".
		meeting.setAlertTime(Support.at(2026, 12, 14, 9, 15));
		// The date reaches the files through another database before the window logs in, so the
		// window can only learn of it by reading them.
		put(client.as("bob", Support.BOB_PASSWORD), meeting);
		client.goTo(DAY);
		client.login("bob", Support.BOB_PASSWORD);
	}

	@Test
	public void job6_logout() throws Exception {
		showBobsMeeting();
		assertEquals(1, client.shown().size());
		client.menu("Logout");
		Support.sync();
		assertArrayEquals(new String[] { "  < no login >  " }, client.userChoice());
		assertEquals(0, client.shown().size());
		// Day rows are half hours, so row 20 is 10:00, where the Meeting was before the logout.
		assertNull(client.sheet("daylyPanel").getCell(1, 20, 0));
		assertFalse(client.enabled("newBtn"));
	}

	@Test
	public void job7_browseTheCalendar() throws Exception {
		client = new Client();
		FileDatabase bob = client.as("bob", Support.BOB_PASSWORD);
		put(bob, Support.entry("bob", TEN, ELEVEN, "Meeting"));
		put(bob, Support.entry("bob", Support.at(2026, 12, 1, 0, 30), Support.at(2026, 12, 1, 1, 0), "Early"));
		CalendarEntry secret = Support.entry("anna", TEN, ELEVEN, "Secret");
		secret.setPrivate(true);
		FileDatabase anna = client.as("anna", "");
		put(anna, secret);
		// a trip over three days, and two dates that start while it lasts
		put(anna, Support.entry("anna", Support.at(2026, 12, 14, 12, 0), Support.at(2026, 12, 16, 12, 0), "Trip"));
		put(anna, Support.entry("anna", Support.at(2026, 12, 14, 12, 30), Support.at(2026, 12, 14, 13, 0), "Lunch"));
		put(anna, Support.entry("anna", Support.at(2026, 12, 15, 9, 0), Support.at(2026, 12, 15, 9, 30), "Call"));
		Calendar now = CalendarCreator.get();
		now.setTime(new Date());
		// late is today at 23:00, which falls on row 46 (23 times 2) of the day view once Today is
		// pressed.
		Date late = Support.at(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), 23, 0);
		// 1800000 ms is 30 minutes, so Late ends at 23:30.
		put(bob, Support.entry("bob", late, new Date(late.getTime() + 1800000), "Late"));
		client.login("bob", Support.BOB_PASSWORD);

		client.goTo(DAY);
		SpreadSheetCanvas day = client.sheet("daylyPanel");
		assertEquals("0:00", day.getCell(0, 0, 0));
		assertEquals("10:00", day.getCell(0, 20, 0));
		assertEquals("Meeting", day.getCell(1, 20, 0).toString());
		// Today and Go To move the chooser, which reports back the day the view already has.
		client.button("Today");
		Support.sync();
		assertEquals("Late", String.valueOf(day.getCell(1, 46, 0)));
		client.button("Go To");
		DateChooserDlg goTo = Support.await(DateChooserDlg.class);
		Support.onEdt(() -> goTo.setDate(DAY));
		Support.sync();
		DateChooserCanvas cells = (DateChooserCanvas) Support.get(goTo.dayChooser, "dayChooser");
		int index = (Integer) Support.get(cells, "indexOfDate"), w = cells.getSize().width, h = cells.getSize().height;
		// The click lands on the cell of indexOfDate; for index 10, column 3 and row 1 give x =
		// 9w/16 and y = 5h/14.
		Support.onEdt(() -> cells.dispatchEvent(new MouseEvent(cells, MouseEvent.MOUSE_CLICKED, 0, 0,
			(index % 7 * 2 + 3) * w / 16, (index / 7 * 2 + 3) * h / 14, 1, false)));
		// Picking the day closes the dialog and brings the day view back to DAY.
		Support.awaitClosed(goTo);
		assertEquals("Meeting", String.valueOf(day.getCell(1, 20, 0)));

		client.view("Weekly");
		SpreadSheetCanvas week = client.sheet("weeklyPanel");
		// The week starts on DAY, a Monday, as its header "Mo., 14.12.26" shows.
		assertEquals(DAY, client.sModel.getStartOfScope());
		assertEquals("Mo., 14.12.26", week.getCell(1, 0, 0));
		// In the week sheet, row 0 holds the headers, so 10:00 moves down to row 21.
		assertEquals("Meeting", week.getCell(1, 21, 0).toString());
		Support.click(week, 0, 0, 0, 2); // "<"
		// "<" steps back seven days, to the 7th, where row 21 holds nothing.
		assertEquals(Support.at(2026, 12, 7, 0, 0), client.sModel.getStartOfScope());
		assertNull(week.getCell(1, 21, 0));
		Support.click(week, 0, 0, 1, 2); // ">"
		assertEquals("Meeting", week.getCell(1, 21, 0).toString());

		client.view("Monthly");
		SpreadSheetCanvas month = client.sheet("monthlyPanel");
		// Month rows count days from the 1st, so row 13 is the 14th.
		assertEquals("Early", month.getCell(1, 0, 0).toString());
		assertEquals("Meeting", month.getCell(1, 13, 0).toString());

		client.showUser("anna");
		assertEquals("anna", client.sModel.getUser());
		// Bob sees anna's private date only as "<private>", and New is disabled while another
		// user's calendar is shown.
		assertEquals("<private>", month.getCell(1, 13, 0).toString());
		assertFalse(client.enabled("newBtn"));
		// The last getCell argument picks among dates sharing a cell: anna's Trip, lasting the
		// 14th to the 16th, holds place 0, so Call, on row 14 (the 15th), is at 1.
		assertEquals("Call", month.getCell(1, 14, 1).toString());
		client.view("Weekly");
		// Column 2 is Tuesday the 15th, and row 19 is 9:00 (18 plus the header row).
		assertEquals("Call", week.getCell(2, 19, 1).toString());
		client.view("Daily");
		// Row 25 is 12:30, which Lunch shares with the Trip.
		assertEquals("Lunch", day.getCell(1, 25, 1).toString());

		client.button("Today");
		Support.sync();
		assertTrue(client.sModel.matchesScope(new Date()));
	}

	@Test
	public void job8_newDate() throws Exception {
		client = new Client();
		client.goTo(DAY);
		client.login("bob", Support.BOB_PASSWORD);
		// Listing anna among the persons also stores the date in her calendar and adds it to her
		// messages, as the next checks show.
		Support.press(client.newDate("14.12.26", "10:00", "11:00", "Review", "anna"), "OK");
		Support.sync();
		List<CalendarEntry> stored = dates("bob", DAY, Support.at(2026, 12, 15, 0, 0), false);
		assertEquals(1, stored.size());
		assertEquals(TEN, stored.get(0).getStart());
		assertEquals(ELEVEN, stored.get(0).getEnd());
		assertEquals("Review", client.shown().get(0).getDescription());
		FileDatabase anna = client.as("anna", "");
		assertEquals("Review", Support.list(anna.getDates("anna", DAY, ELEVEN, false)).get(0).getDescription());
		assertEquals("Review", Support.list(anna.getMessages()).get(0).getDescription());

		Support.press(client.newDate("14.12.26", "10:30", "11:30", "Overlap"), "OK");
		// 10:30 to 11:30 overlaps Review, and answering No stores nothing.
		assertTrue(pressedAway(MsgBoxDlg.class, "No").endsWith("Insert anyway?"));
		assertEquals(1, dates("bob", DAY, ELEVEN, false).size());

		EditDateDlg d = client.newDate("15.12.26", "08:00", "09:00", "Weekly");
		// Making the date periodic, and weekly, before OK gives one occurrence for each week it
		// falls in.
		Support.onEdt(() -> {
			((Checkbox) Support.get(d, "periodicCheckbox")).setState(true);
			((CheckboxGroup) Support.get(d, "cbg")).setSelectedCheckbox((Checkbox) Support.get(d, "weeklyCheckbox"));
		});
		Support.press(d, "OK");
		Support.sync();
		client.view("Monthly");
		int weekly = 0;
		for (CalendarEntry e : client.shown()) if (e.getDescription().equals("Weekly")) weekly++;
		assertEquals(3, weekly); // the 15th, 22nd and 29th of December
		// null bounds with periodic true read bob's periodic dates themselves, not their
		// occurrences.
		assertEquals(CalendarEntry.EVERY_WEEK, dates("bob", null, null, true).get(0).getPeriodic());
	}

	@Test
	public void job9_viewADate() throws Exception {
		showBobsMeeting();
		// A click on the cell selects its date in the scope model, which View and Delete then act
		// on.
		Support.click(client.sheet("daylyPanel"), 1, 20, 0, 1);
		assertEquals("Meeting", client.sModel.getSelectedObject().getDescription());
		client.button("View");
		EditDateDlg d = Support.await(EditDateDlg.class);
		assertEquals("View Date", d.getTitle());
		assertFalse(((java.awt.TextField) Support.get(d, "descText")).isEditable());
		// The dialog is read-only and shows the alarm as its distance before the start, not as a
		// time.
		assertEquals("45", ((java.awt.TextField) Support.get(d, "alarmText")).getText());
		assertEquals("Minute(s)", ((java.awt.Choice) Support.get(d, "alarmChoice")).getSelectedItem());
		Support.press(d, "Delete");
		Support.awaitClosed(d);
		assertEquals(0, dates("bob", DAY, ELEVEN, false).size());
		assertEquals(0, client.shown().size());
	}

	@Test
	public void job10_deleteADate() throws Exception {
		client = new Client();
		FileDatabase bob = client.as("bob", Support.BOB_PASSWORD);
		put(bob, Support.entry("bob", TEN, ELEVEN, "Meeting"));
		// A daily date from the 13th at 8:00 shows on DAY at row 16.
		CalendarEntry daily = Support.entry("bob", Support.at(2026, 12, 13, 8, 0), Support.at(2026, 12, 13, 9, 0), "Daily");
		daily.setPeriodic(CalendarEntry.EVERY_DAY);
		put(bob, daily);
		client.goTo(DAY);
		client.login("bob", Support.BOB_PASSWORD);
		SpreadSheetCanvas day = client.sheet("daylyPanel");

		Support.click(day, 1, 20, 0, 1);
		client.button("Delete");
		Support.sync();
		assertEquals(0, dates("bob", DAY, ELEVEN, false).size());
		assertNull(day.getCell(1, 20, 0));

		Support.click(day, 1, 16, 0, 1);
		client.button("Delete");
		// No deletes only this day's occurrence, so the 15th still shows Daily.
		assertEquals("Delete all occurrences of this periodic date?", pressedAway(MsgBoxDlg.class, "No"));
		assertNull(day.getCell(1, 16, 0));
		client.goTo(Support.at(2026, 12, 15, 0, 0));
		assertEquals("Daily", day.getCell(1, 16, 0).toString());

		Support.click(day, 1, 16, 0, 1);
		client.button("Delete");
		// Yes removes the periodic date itself, which leaves no periodic dates at all.
		pressedAway(MsgBoxDlg.class, "Yes");
		assertNull(day.getCell(1, 16, 0));
		assertEquals(0, dates("bob", null, null, true).size());
	}

	@Test
	public void job11_overlappingDatesOfferADelete() throws Exception {
		client = new Client();
		FileDatabase bob = client.as("bob", Support.BOB_PASSWORD);
		put(bob, Support.entry("bob", TEN, ELEVEN, "First"));
		put(bob, Support.entry("bob", Support.at(2026, 12, 14, 10, 30), Support.at(2026, 12, 14, 12, 0), "Second"));
		client.goTo(DAY);
		client.login("bob", Support.BOB_PASSWORD);
		// Two overlapping dates on the shown day make the login open DeleteSelDlg by itself;
		// closing its window deletes nothing.
		DeleteSelDlg closed = Support.await(DeleteSelDlg.class);
		Support.onEdt(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		Support.awaitClosed(closed);
		Support.sync();
		assertEquals(2, dates("bob", DAY, ELEVEN, false).size());
		// Leaving DAY and coming back offers the deletion again.
		client.goTo(Support.at(2026, 12, 15, 0, 0));
		client.goTo(DAY);
		DeleteSelDlg d = Support.await(DeleteSelDlg.class);
		// Checking cb2 deletes Second and keeps First, as the read below shows.
		Support.onEdt(() -> ((Checkbox) Support.get(d, "cb2")).setState(true));
		Support.press(d, "Delete");
		Support.awaitClosed(d);
		List<CalendarEntry> left = dates("bob", DAY, ELEVEN, false);
		assertEquals(1, left.size());
		assertEquals("First", left.get(0).getDescription());
	}

	@Test
	public void job12_getMessages() throws Exception {
		client = new Client();
		CalendarEntry e = Support.entry("anna", TEN, ELEVEN, "Invitation");
		e.setPersons(new String[] { "bob" });
		put(client.as("anna", ""), e);
		client.login("bob", Support.BOB_PASSWORD);
		// Calling updateNow makes the window fetch bob's messages now, which opens GetMsgDlg with
		// anna's invitation.
		Support.onEdt(client.gui::updateNow);
		GetMsgDlg d = Support.await(GetMsgDlg.class);
		assertEquals("Added: 14.12.26 10:00, anna: Invitation", ((java.awt.List) Support.get(d, "list")).getItem(0));
		Support.press(d, "View");
		EditDateDlg view = Support.await(EditDateDlg.class);
		assertEquals("Invitation", ((java.awt.TextField) Support.get(view, "descText")).getText());
		Support.press(view, "Cancel");
		Support.awaitClosed(view);
		Support.press(d, "OK");
		Support.awaitClosed(d);

		client.menu("Get Messages ...");
		// The invitation has already been fetched, so a second fetch finds nothing new.
		assertEquals("No new Messages on Server", pressedAway(MsgBoxDlg.class, "OK"));
	}

	@Test
	public void job13_changePassword() throws Exception {
		client = new Client();
		client.login("bob", Support.BOB_PASSWORD);
		client.menu("Change Password ...");
		ChangePasswdDlg d = Support.await(ChangePasswdDlg.class);
		Support.setText(d, "oldPasswdText", "wrong");
		Support.onEdt(() -> d.setPasswd("abc"));
		Support.press(d, "OK");
		// A wrong old password is refused with a box, and the dialog stays open for the next try.
		assertTrue(pressedAway(MsgBoxDlg.class, "OK").startsWith("The old password is wrong"));
		Support.setText(d, "oldPasswdText", Support.BOB_PASSWORD);
		Support.setText(d, "newPasswdText", "abc");
		Support.setText(d, "retypePasswdText", "abd");
		Support.press(d, "OK");
		assertTrue(pressedAway(MsgBoxDlg.class, "OK").startsWith("The retyped password doesn't match"));
		assertTrue(d.isShowing());
		Support.onEdt(() -> d.setPasswd("abc"));
		Support.press(d, "OK");
		Support.awaitClosed(d);

		assertTrue(new File(client.dir, "passwd.bak").exists());
		// PasswdCypher shifts "abc" by 7, 8 and 9 places to "hjl", so the file must contain "hjl"
		// in quotes; a passwd.bak is kept beside it.
		assertTrue(new String(Files.readAllBytes(new File(client.dir, "passwd").toPath()))
			.contains('"' + new PasswdCypher().cypher("abc") + '"'));
		client.menu("Logout");
		client.login("bob", Support.BOB_PASSWORD);
		// After the change, the old password no longer logs in.
		assertTrue(pressedAway(ErrorDlg.class, "OK").startsWith("Wrong password"));
		client.login("bob", "abc");
		assertTrue(client.lModel.getLogedIn());
	}

	@Test
	public void job14_findAFreeDate() throws Exception {
		client = new Client();
		// Anna is busy from 9:00 to 12:00, so within 8:00 to 13:00 only 8:00–9:00 and 12:00–13:00
		// are free.
		put(client.as("anna", ""), Support.entry("anna", Support.at(2026, 12, 14, 9, 0), Support.at(2026, 12, 14, 12, 0), "Busy"));
		client.login("bob", Support.BOB_PASSWORD);
		FindDateDlg find = search("1:00");
		Vector found = find.getResultVector();
		assertEquals(2, found.size());
		assertEquals(Support.at(2026, 12, 14, 8, 0), ((DateDupel) found.get(0)).start);
		assertEquals(Support.at(2026, 12, 14, 9, 0), ((DateDupel) found.get(0)).end);
		assertEquals(Support.at(2026, 12, 14, 12, 0), ((DateDupel) found.get(1)).start);
		FindResultDlg results = Support.await(FindResultDlg.class);
		// Add opens EditDateDlg on the first free slot, and the stored date keeps its 8:00 to
		// 9:00.
		Support.press(results, "Add");
		EditDateDlg d = Support.await(EditDateDlg.class);
		Support.setText(d, "descText", "Found");
		Support.press(d, "OK");
		Support.awaitClosed(d);
		Support.sync();
		List<CalendarEntry> stored = Support.list(client.as("anna", "").getDates("anna", DAY, Support.at(2026, 12, 15, 0, 0), false));
		assertEquals(2, stored.size());
		assertEquals("Found", stored.get(1).getDescription());
		assertEquals(Support.at(2026, 12, 14, 8, 0), stored.get(1).getStart());
		assertEquals(Support.at(2026, 12, 14, 9, 0), stored.get(1).getEnd());

		// Neither free hour can hold four hours, so the search reports that nothing was found.
		search("4:00");
		assertEquals("No free Time found for your Search Specification", pressedAway(MsgBoxDlg.class, "OK"));
	}

	/** Options > Find free Date ... for bob and anna on the 14th between 8:00 and 13:00. */
	private FindDateDlg search(String required) {
		client.menu("Find free Date ...");
		FindDateDlg find = Support.await(FindDateDlg.class);
		Support.setText(find, "startDateText", "14.12.26");
		Support.setText(find, "endDateText", "14.12.26");
		Support.setText(find, "requireTimeText", required);
		Support.setText(find, "startTimeText", "08:00");
		Support.setText(find, "endTimeText", "13:00");
		Support.onEdt(() -> ((java.awt.List) Support.get(find, "personsList")).select(0));
		Support.sync();
		Support.press(find, "OK");
		Support.awaitClosed(find);
		return find;
	}

	@Test
	public void aDataFileOfAnotherVersionIsReportedInADialog() throws Exception {
		client = new Client();
		// The file name joins the user with the year and month of DAY, so showing DAY reads this
		// file, whose header carries release "0.9".
		java.io.DataOutputStream out = new java.io.DataOutputStream(
			new java.io.FileOutputStream(new File(client.dir, "bob202612.cal")));
		new DocVer(JavaNotes.DOC_TYPE, "0.9").outputTo(out);
		out.close();
		client.goTo(DAY);
		client.login("bob", Support.BOB_PASSWORD);
		assertTrue(pressedAway(ErrorDlg.class, "OK").startsWith("Error during read operation on file \"bob202612.cal\""));
	}

	@Test
	public void theDateDialogsExplainWhatTheyRefuse() throws Exception {
		client = new Client();
		client.login("bob", Support.BOB_PASSWORD);
		// "99.99" is not in dd.mm.yy form, so OK is refused before the times are checked.
		EditDateDlg d = client.newDate("99.99", "10:00", "11:00", "Bad");
		Support.press(d, "OK");
		assertEquals("Please insert the date as 'dd.mm.yy'.", pressedAway(MsgBoxDlg.class, "OK"));
		Support.setText(d, "dateText", "14.12.26");
		// With the date fixed, the bad end time gets its own message, and the dialog stays open.
		Support.setText(d, "endText", "xx");
		Support.press(d, "OK");
		assertEquals("Please insert the end time as 'hh:mm'.", pressedAway(MsgBoxDlg.class, "OK"));
		assertTrue(d.isShowing());
		Support.press(d, "Cancel");
		Support.awaitClosed(d);

		client.menu("Find free Date ...");
		FindDateDlg find = Support.await(FindDateDlg.class);
		Support.setText(find, "startDateText", "14.12.26");
		// An end date before the start date is refused with the message quoted as the dialog words
		// it.
		Support.setText(find, "endDateText", "13.12.26");
		Support.press(find, "OK");
		assertEquals("Please insert a end date that is before the start date.", pressedAway(MsgBoxDlg.class, "OK"));
		Support.press(find, "Cancel");
		Support.awaitClosed(find);
	}

	@Test
	public void job15_helpRunsTheCommand() throws Exception {
		File made = new File(Support.dataDir(), "help-was-run");
		// Outside an applet, the help document is run as a command; the file appearing shows that
		// touch ran.
		client = new Client(false, "touch " + made);
		client.menu("Using Java Notes ...");
		Support.waitFor("the help command", made::exists);
		client.dispose();
		// A command that cannot be run is reported in an ErrorDlg that names it.
		client = new Client(false, "/no/such/help");
		client.menu("Using Java Notes ...");
		assertTrue(pressedAway(ErrorDlg.class, "OK").startsWith("Error on executing '/no/such/help'"));
	}

	@Test
	public void job16_aboutAndSystemInformation() throws Exception {
		client = new Client();
		client.menu("About ...");
		MsgBoxDlg about = Support.await(MsgBoxDlg.class);
		assertTrue(Support.text(about).startsWith("JavaNotes 1.0.1"));
		Support.press(about, "SysInfo");
		SysInfoDlg info = Support.await(SysInfoDlg.class);
		Label free = (Label) Support.get(info, "percentLabel");
		// The label is cleared first, so the wait can only pass on a text that Collect has
		// written, such as "37 %".
		Support.onEdt(() -> free.setText(""));
		Support.press(info, "Collect");
		Support.waitFor("free memory", () -> free.getText().matches("\\d+ %\\s*"));
		Support.press(info, "OK");
		Support.awaitClosed(info);
		Support.press(about, "OK");
		Support.awaitClosed(about);
	}
}
