/*
 * Checks the storage layer from a single month file up to FileDatabase and PwdTable, each test in
 * a new data directory. CalendarFile is used between incRefCounter and decRefCounter, and the
 * closing decRefCounter is where its defragmenting is checked. FilePool hands out shared
 * CalendarFile objects by reference count. FileDatabase is logged in as a user before it reads or
 * writes dates. The remaining tests cover the file header version, the password file and an
 * entry's stream form.
 */
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The files behind the calendar: month files and their defragmenting, the file pool, what the
 * enumerations read, private views, messages to other persons, versions and the password file.
 */
public class FilesTest {
	/**
	 * The header written into every file made here. The last test writes a different header to
	 * show it is refused.
	 */
	private static final DocVer VERSION = new DocVer(JavaNotes.DOC_TYPE, JavaNotes.DOC_REL);

	private static CalendarEntry on(int day, int hour, String description) {
		// A one-hour entry for bob on the given December 2026 day.
		return Support.entry("bob", Support.at(2026, 12, day, hour, 0), Support.at(2026, 12, day, hour + 1, 0), description);
	}

	@Test
	public void aMonthFileIsDefragmentedWhenMostOfItIsDeleted() throws Exception {
		// The file is named for user and month: bob, 2026, December.
		File dir = Support.dataDir(), f = new File(dir, "bob202612.cal");
		CalendarFile file = new CalendarFile(VERSION, f);
		file.incRefCounter();
		for (int day = 1; day <= 3; day++) file.write(on(day, 10, "day " + day));
		CalendarEntry kept = on(4, 10, "kept");
		kept.setNotes("old notes");
		kept.setPersons(new String[] { "anna", "carl" });
		file.write(kept);
		CalendarEntry changed = on(4, 12, "changed");
		changed.setPersons(new String[] { "carl", "dora" });
		// kept has persons anna and carl, changed has carl and dora. The result carries only carl,
		// keeps kept's notes although changed has none, and holds kept as its old version.
		CalendarEntry result = file.update(kept, changed, CalendarFile.KEEP_NOTES | CalendarFile.REMOVE_PERSONS);
		assertEquals("old notes", result.getNotes());
		assertEquals("[carl]", java.util.Arrays.toString(result.getPersons()));
		assertEquals("kept", result.getOldVersion().getDescription());
		// kept was replaced by the first update, so updating it again finds nothing and returns
		// null.
		assertNull(file.update(kept, changed, CalendarFile.NORMAL));
		file.decRefCounter();
		// Nothing was deleted yet, so closing the file leaves no backup.
		assertFalse(new File(dir, "bob202612.cal.bak").exists());

		file.incRefCounter();
		for (int day = 1; day <= 3; day++) assertTrue(file.delete(on(day, 10, "day " + day)));
		// The entry is already deleted, so a second delete returns false.
		assertFalse(file.delete(on(1, 10, "day 1")));
		long before = f.length();
		file.decRefCounter();
		// Three of the four records left were deleted, so closing the file keeps a backup and the
		// file shrinks.
		assertTrue(new File(dir, "bob202612.cal.bak").exists());
		assertTrue(f.length() < before);

		file.incRefCounter();
		CalendarEntry e = new CalendarEntry();
		StringBuilder left = new StringBuilder();
		// read fills e from the given position and returns the next position, or a negative value
		// at the end. The loop starts at 0.
		for (long pos = file.read(e, 0); pos >= 0; pos = file.read(e, pos)) left.append(e.getDescription()).append(',');
		assertEquals("changed,", left.toString());
	}

	@Test
	public void thePoolSharesAFileWhileItIsReferenced() throws Exception {
		FilePool pool = new FilePool(VERSION, Support.dataDir());
		CalendarFile a = pool.get("x.cal");
		// While the file is referenced, a second get returns the same object and raises its count.
		assertSame(a, pool.get("x.cal"));
		pool.release("x.cal");
		// Two gets need two releases. The pool keeps the file until the count reaches 0, and a
		// later get builds a new object.
		assertEquals(1, pool.getNrOfFiles());
		pool.release("x.cal");
		assertEquals(0, pool.getNrOfFiles());
		assertNotSame(a, pool.get("x.cal"));
	}

	@Test
	public void queriesReadEachMonthFileOnceFromItsFirstMidnight() throws Exception {
		FileDatabase db = Support.database(Support.dataDir());
		db.login("bob", Support.BOB_PASSWORD);
		db.putDate(Support.entry("bob", Support.at(2026, 11, 30, 10, 0), Support.at(2026, 11, 30, 11, 0), "November"));
		db.putDate(Support.entry("bob", Support.at(2026, 12, 1, 0, 30), Support.at(2026, 12, 1, 1, 0), "First"));
		db.putDate(on(14, 10, "Meeting"));
		db.putDate(Support.entry("bob", Support.at(2027, 1, 1, 0, 0), Support.at(2027, 1, 1, 1, 0), "New year"));
		// The week spans two month files. It returns the late-November entry and the 0:30 entry of
		// 1 December, but not the 14th or the new year.
		List<CalendarEntry> week = Support.list(db.getDates("bob", Support.at(2026, 11, 30, 0, 0), Support.at(2026, 12, 7, 0, 0), false));
		assertEquals(2, week.size());
		assertEquals("November", week.get(0).getDescription());
		assertEquals("First", week.get(1).getDescription());
		List<CalendarEntry> month = Support.list(db.getDates("bob", Support.at(2026, 12, 1, 0, 0), Support.at(2027, 1, 1, 0, 0), false));
		// 1 Jan 2027 00:00 is the end of the range and is left out, as is 30 November.
		assertEquals(2, month.size());
		assertEquals("First", month.get(0).getDescription());
		assertEquals("Meeting", month.get(1).getDescription());
		// An empty range returns nothing, even though an entry starts on that day.
		assertEquals(0, Support.list(db.getDates("bob", Support.at(2026, 12, 14, 0, 0), Support.at(2026, 12, 14, 0, 0), false)).size());
	}

	@Test
	public void othersSeePrivateDatesAsPrivateAndPersonsGetMessages() throws Exception {
		File dir = Support.dataDir();
		FileDatabase bob = Support.database(dir);
		bob.login("bob", Support.BOB_PASSWORD);
		CalendarEntry e = on(14, 10, "Secret");
		e.setPrivate(true);
		e.setPersons(new String[] { "anna", "carl" });
		bob.putDate(e);
		// carl has no line in the password file, so the put reports him as unknown. anna is known
		// and gets the date.
		assertTrue(bob.getErrorMsg().endsWith("Unknown user(s): \"carl\""));
		assertEquals("Secret", Support.list(bob.getDates("bob", e.getStart(), e.getEnd(), false)).get(0).getDescription());
		FileDatabase anna = Support.database(dir);
		anna.login("anna", "");
		CalendarEntry seen = Support.list(anna.getDates("bob", e.getStart(), e.getEnd(), false)).get(0);
		// Another user reading bob's private date sees its description and location replaced.
		assertEquals("<private>", seen.getDescription());
		assertEquals("<private>", seen.getLocation());
		// anna's own file holds a copy, and she has one message about it.
		assertEquals(1, Support.list(anna.getDates("anna", e.getStart(), e.getEnd(), false)).size());
		assertEquals(1, Support.list(anna.getMessages()).size());

		CalendarEntry stored = Support.list(bob.getDates("bob", e.getStart(), e.getEnd(), false)).get(0);
		CalendarEntry moved = (CalendarEntry) stored.clone();
		moved.setDescription("Moved");
		moved.setPrivate(false);
		moved.setPersons(new String[] { "anna" });
		// anna is notified again. Her new message holds the new entry with the old one as its old
		// version.
		bob.updateDate(stored, moved, true);
		assertNull(bob.getErrorMsg());
		List<CalendarEntry> messages = Support.list(anna.getMessages());
		assertEquals(1, messages.size());
		assertEquals("Moved", messages.get(0).getDescription());
		assertEquals("Secret", messages.get(0).getOldVersion().getDescription());
		// Reading messages empties them, so a second read returns none.
		assertEquals(0, Support.list(anna.getMessages()).size());
	}

	@Test
	public void aFileOfAnotherVersionIsNotRead() throws Exception {
		File dir = Support.dataDir();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "bob202612.cal")));
		new DocVer("JavaNotes Server", "0.9").outputTo(out);
		out.close();
		FileDatabase db = Support.database(dir);
		db.login("bob", Support.BOB_PASSWORD);
		// The month file's header names another version, so the query returns null. The error
		// message names the file and the exception.
		assertNull(db.getDates("bob", Support.at(2026, 12, 1, 0, 0), Support.at(2026, 12, 2, 0, 0), false));
		assertTrue(db.getErrorMsg().startsWith("Error during read operation on file \"bob202612.cal\""));
		assertTrue(db.getErrorMsg().contains("VersionMismatchException"));
	}

	@Test
	public void thePasswordFileKeepsWhatChangePasswordWrites() throws Exception {
		File dir = Support.dataDir(), pwd = new File(dir, "passwd");
		PrintWriter w = new PrintWriter(new FileOutputStream(pwd, true));
		// A line has the form "name":shortcut:"password", with the password cyphered.
		w.println("\"carl\":carl:" + "\"" + new PasswdCypher().cypher("x") + "\"");
		w.println("\"ann\":ann:*"); // anna's line above holds this name, shortcut and password
		w.close();
		PwdTable table = new PwdTable(pwd);
		// anna's stored password is the empty string.
		assertEquals("", table.getPassword("anna"));
		// Quotes, a backslash, a space, a slash and an apostrophe must survive both the cypher and
		// being written back into the file.
		String hard = "a\"b\\c d/e'f";
		assertEquals(hard, new PasswdCypher().decypher(new PasswdCypher().cypher(hard)));
		table.changePassword("bob", new PasswdCypher().cypher(hard));
		table.changePassword("ann", new PasswdCypher().cypher("y"));
		table.changePassword("anna", new PasswdCypher().cypher("pw"));
		table.changePassword("carl", "");
		// A fresh table reads back every change, including carl's empty password and ann's line
		// that held "*".
		PwdTable read = new PwdTable(pwd);
		assertEquals(hard, new PasswdCypher().decypher(read.getPassword("bob")));
		assertEquals("pw", new PasswdCypher().decypher(read.getPassword("anna")));
		assertEquals("", read.getPassword("carl"));
		assertEquals("bob", read.getFileNameShortcut("bob"));
		assertEquals("y", new PasswdCypher().decypher(read.getPassword("ann")));
		// Changing a password leaves a backup of the old file.
		assertTrue(new File(dir, "passwd.bak").exists());
	}

	@Test
	public void entriesGoThroughTheirStreamEncodedAndBack() throws Exception {
		CalendarEntry e = on(14, 10, "Tüv \"quoted\"");
		e.setLocation("Room 1");
		e.setNotes("line\nline");
		e.setPersons(new String[] { "anna" });
		e.setOldVersion(on(13, 10, "before"));
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		e.outputTo(new DataOutputStream(bytes));
		// The location does not show up as plain text in the stream.
		assertFalse(bytes.toString("UTF-8").contains("Room 1"));
		CalendarEntry read = new CalendarEntry(new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())));
		// The umlaut, the quotes, the line break in the notes, the persons and the old version all
		// come back equal.
		assertEquals(e, read);
		assertEquals("line\nline", read.getNotes());
		assertEquals("before", read.getOldVersion().getDescription());
		assertEquals("anna", read.getPersons()[0]);
	}
}
