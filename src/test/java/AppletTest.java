import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 18: the client as an applet in the example host, talking to the server it came from.
 */
public class AppletTest {
	@Test
	public void job18_appletInTheHost() throws Exception {
		// The server runs as a separate process on a free port and is killed in finally.
		File dir = Support.dataDir();
		int port = Support.freePort();
		Support.Child server = Support.server(dir, port);
		// Standard output is swapped to catch the showDocument line and is restored in finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			AppletHost.main(new String[] { "port=" + port, "helpindex=help/index.html" });
			Frame frame = (Frame) Support.await(Frame.class);
			JavaNotes applet = (JavaNotes) frame.getComponent(0);
			JavaNotesGUI gui = (JavaNotesGUI) applet.getComponent(0);
			assertTrue(Support.get(gui, "db") instanceof WebDatabase);
			Panel menus = (Panel) gui.getComponent(0);
			assertEquals(4, menus.getComponentCount());
			assertEquals("File", ((Label) menus.getComponent(0)).getText());
			PopupMenu file = (PopupMenu) Support.get(menus.getComponent(0), "p");
			// Item 4 of File is Exit, which must be disabled inside the applet.
			MenuItem exit = file.getItem(4);
			assertEquals("Exit", exit.getLabel());
			assertFalse(exit.isEnabled());

			// true flushes on every println, so printed holds the line as soon as it is written.
			System.setOut(new PrintStream(printed, true));
			Support.press(gui, "Using Java Notes ...");
			Support.waitFor("showDocument", () -> printed.toString().contains(
				"showDocument http://localhost/help/index.html in Using Java Notes"));

			// A click into another window cancels the applet's dialogs; the deactivation that the
			// dialog's own OK brings about when it hides does not.
			Support.press(gui, "Login ...");
			LoginDlg away = Support.await(LoginDlg.class);
			assertFalse(away.isModal());
			deactivate(away);
			Support.awaitClosed(away);
			assertTrue(away.getCanceled());
			// Lets a late focus change pass before the next dialog opens. Otherwise that change
			// would cancel the new dialog.
			settle();
			Support.press(gui, "Login ...");
			LoginDlg login = Support.await(LoginDlg.class);
			Support.onEdt(() -> login.setUser("anna"));
			Support.press(login, "OK");
			deactivate(login);
			// OK has already hidden the dialog when the deactivation arrives, so the login must
			// still go through.
			Support.waitFor("login", ((LoginInfoModel) Support.get(gui, "lModel"))::getLogedIn);

			// The error box that the password dialog shows does not cancel the dialog.
			settle();
			Support.press(gui, "Change Password ...");
			ChangePasswdDlg pwd = Support.await(ChangePasswdDlg.class);
			settle();
			Support.setText(pwd, "oldPasswdText", "wrong");
			Support.press(pwd, "OK");
			MsgBoxDlg box = Support.await(MsgBoxDlg.class);
			deactivate(pwd);
			Support.sync();
			// The deactivation came while the error box was up, and the password dialog must stay
			// open.
			assertTrue(pwd.isShowing());
			Support.press(box, "OK");
			Support.awaitClosed(box);
			Support.press(pwd, "Cancel");
			Support.awaitClosed(pwd);

			// The host's part when it leaves the page: destroy() ends the applet's session.
			server.type("connections");
			server.expect("1 connection(s)");
			applet.stop();
			applet.destroy();
			Support.waitFor("the session's end", () -> {
				try {
					server.type("connections");
					// Only the end of the matched text gives the count. Checked exceptions become
					// AssertionError because the lambda cannot throw them.
					return server.expect("connection(s)").endsWith("0 connection(s)");
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			});
		} finally {
			System.setOut(out);
			server.process.destroyForcibly();
		}
	}

	/**
	 * Waits until no window has gained or lost the focus for half a second. Without a window
	 * manager the X server may hand the focus back to the frame late, after a dialog is gone, and
	 * a dialog opened before that would be deactivated.
	 */
	static void settle() {
		// An array so that the lambda can store the time of the last focus event.
		long[] last = { System.currentTimeMillis() };
		AWTEventListener focus = e -> last[0] = System.currentTimeMillis();
		Toolkit.getDefaultToolkit().addAWTEventListener(focus, AWTEvent.WINDOW_FOCUS_EVENT_MASK);
		Support.waitFor("the focus to settle", () -> System.currentTimeMillis() - last[0] > 500);
		// Removed so the listener ends with the wait.
		Toolkit.getDefaultToolkit().removeAWTEventListener(focus);
	}

	/**
	 * Hands a deactivation to the dialog's own window listeners. Dispatched as an event, the focus
	 * manager would drop it unless the dialog had become the active window first, which without a
	 * window manager may come late or not at all.
	 */
	static void deactivate(Window dialog) {
		// Called on the event thread, where the dialog's listeners expect to run.
		Support.onEdt(() -> {
			for (WindowListener l : dialog.getWindowListeners())
				l.windowDeactivated(new WindowEvent(dialog, WindowEvent.WINDOW_DEACTIVATED));
		});
	}
}
