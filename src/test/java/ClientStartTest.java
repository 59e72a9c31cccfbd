/*
 * Starts the client the way its users do, through JavaNotes.main on a copy of the data files, and
 * checks the window it shows. It then runs JavaNotes with bad or clashing options, each time
 * naming the number and the text that Support.runs expects back.
 */
import java.awt.Frame;
import java.awt.MenuBar;
import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 4: the client started on the files as its users start it, and its refusals of bad options.
 */
public class ClientStartTest {
	@Test
	public void job4_startOnTheFilesShowsTheWindow() throws Exception {
		File dir = Support.dataDir();
		// -f: gets the passwd file of the copied directory and -d: the directory itself.
		JavaNotes.main(new String[] { "-s", "-f:" + new File(dir, "passwd"), "-d:" + dir, "-v:200" });
		Frame frame = (Frame) Support.await(Frame.class);
		assertEquals("Java Notes", frame.getTitle());
		MenuBar bar = frame.getMenuBar();
		assertEquals(4, bar.getMenuCount());
		assertEquals("File", bar.getMenu(0).getLabel());
		assertEquals("Help", bar.getMenu(3).getLabel());
		// The frame holds the JavaNotes applet, and the applet holds the gui.
		JavaNotes applet = (JavaNotes) frame.getComponent(0);
		JavaNotesGUI gui = (JavaNotesGUI) applet.getComponent(0);
		assertTrue(((ToolPanel) Support.get(gui, "toolPanel")).isShowing());
		assertTrue(((DaylyPanel) Support.get(gui, "daylyPanel")).isShowing());
		assertTrue(Support.get(gui, "db") instanceof FileDatabase);
	}

	@Test
	public void job4_badOptionsAreRefused() throws Exception {
		// A readable password file is given so that, in the nodir run, only the directory is
		// wrong.
		String pwd = "-f:" + new File("data/passwd").getAbsolutePath();
		Support.runs(0, "usage: java JavaNotes", "JavaNotes", "-x");
		Support.runs(0, "usage: java JavaNotes", "JavaNotes", "-h:localhost");
		Support.runs(1, "Duplicate parameter", "JavaNotes", "-s", "-s");
		Support.runs(1, "Invalid number format in \"-v:x\"", "JavaNotes", "-s", "-v:x");
		Support.runs(1, "\"nofile\" is not an existing readable file", "JavaNotes", "-s", "-f:nofile");
		Support.runs(1, "\"nodir\" is not an existing readable directory", "JavaNotes", "-s", pwd, "-d:nodir");
		// No server is started on this port, so the connection is refused.
		Support.runs(1, "Could not connect to JavaNotesServer", "JavaNotes", "-h:localhost", "-p:" + Support.freePort());
	}
}
