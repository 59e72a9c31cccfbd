import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * The calendar window as JavaNotes.init builds it, over a copy of the sample data, driven through
 * its own menus, buttons and dialogs.
 */
class Client {
	final File dir;
	final FileDatabase db;
	final Frame frame = new Frame("Java Notes");
	final JavaNotesGUI gui;
	final LoginInfoModel lModel;
	final ScopeModel sModel;
	final DateListModel dModel;
	final ToolPanel tools;

	Client(boolean inApplet, String helpDoc) throws IOException {
		dir = Support.dataDir();
		db = Support.database(dir);
		gui = new JavaNotesGUI(db, frame, inApplet, 350, helpDoc);
		frame.add(gui);
		frame.pack();
		frame.setVisible(true);
		// Models and panels are read from the GUI's private fields once it is built and shown.
		lModel = (LoginInfoModel) Support.get(gui, "lModel");
		sModel = (ScopeModel) Support.get(gui, "sModel");
		dModel = (DateListModel) Support.get(gui, "dModel");
		tools = (ToolPanel) Support.get(gui, "toolPanel");
		// The events from showing the window are handled before any step drives it.
		Support.sync();
	}

	Client() throws IOException {
		this(false, null);
	}

	/** Another user's database on the same files, to put dates as that user. */
	FileDatabase as(String user, String password) throws IOException {
		// A second database on the same directory. Dates put through it land in the files the
		// window reads.
		FileDatabase other = Support.database(dir);
		other.login(user, password);
		return other;
	}

	void menu(String item) {
		Support.press(gui, item);
	}

	void button(String label) {
		Support.press(tools, label);
	}

	/** Opens File > Login ..., fills in the dialog and presses OK. */
	void login(String user, String password) {
		menu("Login ...");
		LoginDlg d = Support.await(LoginDlg.class);
		Support.onEdt(() -> { d.setUser(user); d.setPasswd(password); });
		Support.press(d, "OK");
		Support.awaitClosed(d);
	}

	/** Chooses View > Daily, Weekly or Monthly. */
	void view(String label) {
		// Menu 1 is View. Every item in it is a CheckboxMenuItem.
		Menu m = frame.getMenuBar().getMenu(1);
		for (int i = 0; i < m.getItemCount(); i++) {
			CheckboxMenuItem item = (CheckboxMenuItem) m.getItem(i);
			if (item.getLabel().equals(label)) Support.onEdt(() -> {
				// setState fires no ItemEvent, so the listeners are called directly with SELECTED.
				item.setState(true);
				for (ItemListener l : item.getItemListeners())
					l.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
			});
		}
		Support.sync();
	}

	/** Picks a day in the date chooser beside the day view. */
	void goTo(Date day) {
		DateChooserPanel chooser = (DateChooserPanel) Support.get(panel("daylyPanel"), "dateChooser");
		Support.onEdt(() -> chooser.setDate(day));
		Support.sync();
	}

	/** Chooses a user in the tool panel's User choice. */
	void showUser(String item) {
		Choice c = (Choice) Support.get(tools, "userChoice");
		Support.onEdt(() -> {
			// Choice.select fires no ItemEvent either, so the tool panel is told by hand.
			c.select(item);
			tools.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
		Support.sync();
	}

	String[] userChoice() {
		Choice c = (Choice) Support.get(tools, "userChoice");
		String[] items = new String[c.getItemCount()];
		for (int i = 0; i < items.length; i++) items[i] = c.getItem(i);
		return items;
	}

	/**
	 * The argument is a ToolPanel field name such as newBtn, not a button label.
	 */
	boolean enabled(String button) {
		return ((java.awt.Button) Support.get(tools, button)).isEnabled();
	}

	Object panel(String name) {
		return Support.get(gui, name);
	}

	/**
	 * The argument is a JavaNotesGUI field name such as daylyPanel.
	 */
	SpreadSheetCanvas sheet(String panel) {
		return (SpreadSheetCanvas) Support.get(panel(panel), "spreadSheet");
	}

	/** The entries the view's model holds now. */
	List<CalendarEntry> shown() {
		return Support.list(dModel.getCalendarEntries());
	}

	/** Opens New, fills in the General card and the persons, and returns the dialog unconfirmed. */
	EditDateDlg newDate(String date, String start, String end, String description, String... persons) {
		button("New");
		EditDateDlg d = Support.await(EditDateDlg.class);
		Support.setText(d, "dateText", date);
		Support.setText(d, "startText", start);
		Support.setText(d, "endText", end);
		Support.setText(d, "descText", description);
		java.awt.List list = (java.awt.List) Support.get(d, "personsList");
		Support.onEdt(() -> {
			// Persons match by exact item text. A name not in the list is silently ignored.
			for (String p : persons)
				for (int i = 0; i < list.getItemCount(); i++)
					if (list.getItem(i).equals(p)) list.select(i);
		});
		Support.sync();
		return d;
	}

	void dispose() {
		Support.disposeWindows();
	}
}
