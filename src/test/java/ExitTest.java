import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job 17: File > Exit, or closing the frame, logs out, ends the session and ends the program with
 * status 0. The program runs in its own JVM, driven by Driver.
 */
public class ExitTest {
	/** Starts JavaNotes with the remaining arguments, then chooses File > Exit or closes the frame. */
	public static class Driver {
		/**
		 * args[0] picks "menu" or, for anything else, closing the frame. The remaining arguments
		 * go to JavaNotes.
		 */
		public static void main(String[] args) throws Exception {
			String[] rest = new String[args.length - 1];
			System.arraycopy(args, 1, rest, 0, rest.length);
			JavaNotes.main(rest);
			Frame frame = (Frame) Support.await(Frame.class);
			if (args[0].equals("menu")) {
				// Item 4 of the first menu is taken to be Exit.
				MenuItem exit = frame.getMenuBar().getMenu(0).getItem(4);
				Support.onEdt(() -> exit.dispatchEvent(new ActionEvent(exit, ActionEvent.ACTION_PERFORMED, exit.getLabel())));
			}
			else Support.onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			// The test waits for this marker before it reads the exit code.
			System.out.println("exit asked");
		}
	}

	@Test
	public void job17_exitEndsTheSessionAndTheProgram() throws Exception {
		File dir = Support.dataDir();
		int port = Support.freePort();
		Support.Child server = Support.server(dir, port);
		try {
			Support.Child menu = new Support.Child("ExitTest$Driver", "menu", "-h:localhost", "-p:" + port);
			menu.expect("exit asked");
			assertEquals(0, menu.exitCode());
			Support.Child close = new Support.Child("ExitTest$Driver", "close", "-s",
				"-f:" + new File(dir, "passwd"), "-d:" + dir);
			close.expect("exit asked");
			assertEquals(0, close.exitCode());
			// Both runs must have ended their sessions, so the server counts no open connection.
			server.type("connections");
			server.expect("0 connection(s)");
		} finally {
			// Killed in finally so that a failed assertion does not leave the server holding the
			// port.
			server.process.destroyForcibly();
		}
	}
}
