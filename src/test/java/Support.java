import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Helpers of the tests: the sample data in a temporary directory, dates in CalendarCreator's zone,
 * private fields, the AWT event thread and child processes.
 */
class Support {
	static final String BOB_PASSWORD = "secret";

	/** A temporary data directory holding a copy of the sample password file. */
	static File dataDir() throws IOException {
		File dir = Files.createTempDirectory("javanotes").toFile();
		// Tests change only this copy, never data/passwd.
		Files.copy(new File("data/passwd").toPath(), new File(dir, "passwd").toPath());
		return dir;
	}

	/** The database that the client on the files and the server use, over dir. */
	static FileDatabase database(File dir) throws IOException {
		return new FileDatabase(new PwdTable(new File(dir, "passwd")),
			new FilePool(new DocVer(JavaNotes.DOC_TYPE, JavaNotes.DOC_REL), dir));
	}

	static Date at(int year, int month, int day, int hour, int minute) {
		Calendar c = CalendarCreator.get();
		c.clear();
		// Calendar months count from 0, so month 1 is January. The clear() above leaves seconds
		// and milliseconds at zero.
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	static CalendarEntry entry(String creator, Date start, Date end, String description) {
		CalendarEntry e = new CalendarEntry(creator);
		e.setStart(start);
		e.setEnd(end);
		e.setDescription(description);
		return e;
	}

	static List<CalendarEntry> list(java.util.Enumeration e) {
		List<CalendarEntry> l = new ArrayList<CalendarEntry>();
		while (e.hasMoreElements()) l.add((CalendarEntry) e.nextElement());
		return l;
	}

	static Object get(Object o, String name) {
		try {
			return field(o.getClass(), name).get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class c, String name) {
		// getDeclaredField sees only the fields of one class, so the superclasses are searched
		// too. A subclass field hides one of the same name above it.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	static void setText(Object dialog, String field, String text) {
		// This only queues the change; call sync() before reading the result.
		onEdt(() -> ((java.awt.TextComponent) get(dialog, field)).setText(text));
	}

	// ---------------------------------------------------------------- the AWT event thread

	static void onEdt(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/** Waits until the event thread has handled everything queued so far. */
	static void sync() {
		try {
			// Three rounds: a task run in one round may queue more work, which the next round then
			// drains. invokeAndWait throws when called on the event thread, so this must be called
			// from another thread.
			for (int i = 0; i < 3; i++) EventQueue.invokeAndWait(() -> { });
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			sleep(50);
		}
		// Lets the event thread finish whatever led to the condition.
		sync();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** The showing window of exactly this class, waiting for it to open. */
	static <T extends Window> T await(Class<T> type) {
		Window[] found = new Window[1];
		// A lambda may capture only effectively final locals, so the window it finds is stored in
		// this array.
		waitFor(type.getName(), () -> (found[0] = showing(type)) != null);
		return type.cast(found[0]);
	}

	static Window showing(Class type) {
		for (Window w : Window.getWindows())
			if (w.getClass() == type && w.isShowing()) return w;
		return null;
	}

	static void awaitClosed(Window w) {
		waitFor("closing " + w.getClass().getName(), () -> !w.isShowing());
	}

	/** Presses the button with this label, as the dialog's or panel's own listener receives it. */
	static void press(Object listener, String command) {
		onEdt(() -> ((ActionListener) listener).actionPerformed(
			new ActionEvent(listener, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** The text of a message box (its LabelArea). */
	static String text(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof LabelArea) return ((LabelArea) child).getText();
			if (child instanceof Container) {
				String t = text((Container) child);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Clicks into a cell of a spread sheet, as a user does with the mouse. */
	static void click(SpreadSheetCanvas sheet, int col, int row, int layer, int layers) {
		// Left edge of the column plus one pixel, moved by layer/layers of the column width; for
		// offset 100, width 60, layer 1 of 3 that is 100 + 1 + 20 = 121.
		int x = ((int[]) get(sheet, "aColOfs"))[col] + 1
			+ ((int[]) get(sheet, "aColWidth"))[col] * layer / layers;
		// One pixel below the top of the row, so the click falls inside the cell.
		int y = row * (Integer) get(sheet, "rowHeight") + 1;
		onEdt(() -> sheet.dispatchEvent(
			new MouseEvent(sheet, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false)));
		sync();
	}

	static void disposeWindows() {
		onEdt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
		sync();
	}

	// ---------------------------------------------------------------- child processes

	static int freePort() throws IOException {
		// Port 0 lets the system choose a free port. It is closed again so the server can bind it.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		return port;
	}

	/** A program of this project in its own JVM, its output read line by line. */
	static class Child {
		final Process process;
		private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		Child(String... args) throws IOException {
			List<String> cmd = new ArrayList<String>();
			cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
			cmd.add("-cp");
			cmd.add(new File("target/classes").getAbsolutePath() + File.pathSeparator
				+ new File("target/test-classes").getAbsolutePath());
			for (String a : args) cmd.add(a);
			// Standard error is merged in, so expect() also sees error output.
			process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			Thread reader = new Thread(() -> {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					// Draining the output here keeps the child from blocking on a full pipe. The
					// daemon flag keeps this thread from holding the test JVM open.
					for (String l; (l = in.readLine()) != null; ) lines.add(l);
				} catch (IOException e) {
					// the process ended
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** Reads lines until one contains text; returns it. */
		String expect(String text) throws InterruptedException {
			StringBuilder seen = new StringBuilder();
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				// The short poll lets the deadline be checked even while the child prints nothing.
				String l = lines.poll(100, TimeUnit.MILLISECONDS);
				if (l == null) continue;
				if (l.contains(text)) return l;
				seen.append(l).append('\n');
			}
			fail("no \"" + text + "\" in:\n" + seen);
			// Never reached, because fail throws.
			return null;
		}

		void type(String line) throws IOException {
			process.getOutputStream().write((line + "\n").getBytes());
			process.getOutputStream().flush();
		}

		int exitCode() throws InterruptedException {
			// After 15 seconds the child is killed and the test fails.
			if (!process.waitFor(15, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				fail("the process did not end");
			}
			return process.exitValue();
		}
	}

	/** The server over dir, started and ready for clients. */
	static Child server(File dir, int port) throws Exception {
		Child server = new Child("JavaNotesServer", "-p:" + port, "-f:" + new File(dir, "passwd"), "-d:" + dir);
		// Returns only after this line, so clients connect to a server that is ready.
		server.expect("Operator Thread started");
		return server;
	}

	/** Runs a program to its end and checks that it printed text and ended with status. */
	static void runs(int status, String text, String... args) throws Exception {
		Child c = new Child(args);
		assertNotNull(c.expect(text));
		assertEquals(status, c.exitCode());
	}
}
