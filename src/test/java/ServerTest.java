/*
 * Checks JavaNotesServer run as a child process on a free port over a new data directory. The
 * server is started before and killed after each test. Clients reach it through WebDatabase
 * sockets, or through raw RequestHeader and ReplyHeader streams for protocol errors. The tests
 * cover the startup output, the connection limit and the refused options, the operator console's
 * commands and delayed exit, every client request with its effect on the month, message and
 * password files, and the text sent back for malformed requests.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 to 3: the server started as its users start it, its operator console, and the clients it
 * serves over a socket through WebDatabase.
 */
public class ServerTest {
	/**
	 * Each test gets its own directory, port and server, set by startServer.
	 */
	private File dir;
	private int port;
	private Support.Child server;

	@Before
	public void startServer() throws Exception {
		dir = Support.dataDir();
		port = Support.freePort();
		server = Support.server(dir, port);
	}

	@After
	public void stopServer() {
		server.process.destroyForcibly();
	}

	/**
	 * Each call opens a new connection.
	 */
	private WebDatabase client() throws Exception {
		return new WebDatabase(new Socket("localhost", port));
	}

	@Test
	public void job1_startPrintsItsStepsAndRefusesBadOptions() throws Exception {
		int limited = Support.freePort();
		Support.Child c = new Support.Child("JavaNotesServer", "-p:" + limited, "-d:" + dir,
			"-f:" + new File(dir, "passwd"), "-m:1");
		c.expect("JavaNotes Server 1.0");
		c.expect("User information loaded from file");
		c.expect("File pool initialized in directory");
		c.expect("Listening Thread using port " + limited + " with a maximum of 1 connections started");
		c.expect("Operator Thread started");
		WebDatabase first = new WebDatabase(new Socket("localhost", limited));
		first.login("anna", "");
		assertNull(first.getErrorMsg());
		WebDatabase second = new WebDatabase(new Socket("localhost", limited));
		second.login("bob", Support.BOB_PASSWORD);
		// The first connection is still open, so the second one's login fails with a network
		// error.
		assertTrue(second.getErrorMsg().startsWith("Error during network"));
		c.process.destroyForcibly();

		// Each call gives the expected exit status, the expected output and then the command line.
		// No options, an unknown one, or -m without -p print the usage with status 0.
		Support.runs(0, "usage: java JavaNotesServer", "JavaNotesServer");
		Support.runs(0, "usage: java JavaNotesServer", "JavaNotesServer", "-x");
		Support.runs(0, "usage: java JavaNotesServer", "JavaNotesServer", "-m:3");
		Support.runs(1, "Duplicate parameter", "JavaNotesServer", "-p:1", "-p:2");
		Support.runs(1, "Invalid number format in \"-m:0\"", "JavaNotesServer", "-p:1", "-m:0");
		Support.runs(1, "\"nofile\" is not an existing readable file", "JavaNotesServer", "-p:1", "-f:nofile");
		Support.runs(1, "\"nodir\" is not an existing readable directory", "JavaNotesServer", "-p:1",
			"-f:" + new File(dir, "passwd"), "-d:nodir");
	}

	@Test
	public void job2_operatorConsole() throws Exception {
		server.type("?");
		server.expect("Available commands:");
		server.expect("connections - number of open connections");
		server.type("bogus");
		server.expect("Illegal command");
		server.type("files now");
		server.expect("Illegal parameter(s)");
		WebDatabase db = client();
		db.login("anna", "");
		db.getDates("anna", Support.at(2026, 12, 1, 0, 0), Support.at(2027, 2, 1, 0, 0), false);
		server.type("connections");
		server.expect("1 connection(s)");
		server.type("files");
		// The query opened the December and January files, yet none stay in the pool afterwards.
		server.expect("0 file(s)");
		server.type("exit");
		server.expect("C'ya!");
		// The pause gives the server time to quit if it were going to.
		Thread.sleep(500);
		assertTrue("ends only once no client is connected", server.process.isAlive());
		db.endSession();
		// Ending the last session lets the pending exit finish with status 0.
		assertEquals(0, server.exitCode());
	}

	@Test
	public void job3_servesEveryRequestFromTheFiles() throws Exception {
		WebDatabase bob = client();
		bob.getUsers();
		// Requests before login are refused.
		assertTrue(bob.getErrorMsg().startsWith("User is'nt loged in yet"));
		bob.login("bob", "wrong");
		assertTrue(bob.getErrorMsg().startsWith("Wrong password"));
		bob.login("carl", "");
		assertTrue(bob.getErrorMsg().startsWith("Unknown user"));
		bob.login("bob", Support.BOB_PASSWORD);
		assertNull(bob.getErrorMsg());
		String[] users = bob.getUsers();
		Arrays.sort(users);
		assertArrayEquals(new String[] { "anna", "bob" }, users);

		Date start = Support.at(2026, 12, 14, 10, 0), end = Support.at(2026, 12, 14, 11, 0);
		CalendarEntry e = Support.entry("bob", start, end, "Meeting");
		e.setPersons(new String[] { "anna" });
		bob.putDate(e);
		assertNull(bob.getErrorMsg());
		// Naming anna as a person also writes the date into her month file.
		assertTrue(new File(dir, "bob202612.cal").exists());
		assertTrue(new File(dir, "anna202612.cal").exists());
		List<CalendarEntry> dates = Support.list(bob.getDates("anna", start, end, false));
		assertEquals(1, dates.size());
		assertEquals("Meeting", dates.get(0).getDescription());

		CalendarEntry moved = (CalendarEntry) dates.get(0).clone();
		moved.setDescription("Moved");
		bob.updateDate(dates.get(0), moved, true);
		assertNull(bob.getErrorMsg());
		WebDatabase anna = client();
		anna.login("anna", "");
		List<CalendarEntry> messages = Support.list(anna.getMessages());
		// anna has two messages: the first invitation, then the move with the first version as its
		// old version.
		assertEquals(2, messages.size());
		assertEquals("Meeting", messages.get(0).getDescription());
		assertEquals("Moved", messages.get(1).getDescription());
		assertEquals("Meeting", messages.get(1).getOldVersion().getDescription());
		assertEquals(0, Support.list(anna.getMessages()).size());

		bob.deleteDate(moved, true);
		assertNull(bob.getErrorMsg());
		// Deleting with true also removes the copy from anna's file.
		assertEquals(0, Support.list(anna.getDates("anna", start, end, false)).size());

		bob.changePasswd("new");
		assertNull(bob.getErrorMsg());
		// The new password is written through the password file, leaving a backup.
		assertTrue(new File(dir, "passwd.bak").exists());
		bob.logout();
		bob.putDate(e);
		assertTrue(bob.getErrorMsg().startsWith("User is'nt loged in yet"));
		bob.login("bob", Support.BOB_PASSWORD);
		// After the change, the old password is refused.
		assertTrue(bob.getErrorMsg().startsWith("Wrong password"));
		bob.login("bob", "new");
		assertNull(bob.getErrorMsg());
		bob.endSession();
		assertNull(bob.getErrorMsg());
	}

	@Test
	public void protocolErrorsAreRepliedAsText() throws Exception {
		Socket s = new Socket("localhost", port);
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		DataInputStream in = new DataInputStream(s.getInputStream());
		new RequestHeader(99).outputTo(out);
		// 99 is no known request, and the reply carries the error as text.
		assertEquals("Protocol error\nClient has sent a unknown request", new ReplyHeader(in).getErrorMsg());
		// putDate gets two entries, the second marked last in the sequence, and the server rejects
		// the count.
		new RequestHeader(RequestHeader.PUTDATE).outputTo(out);
		CalendarEntry e = new CalendarEntry("bob");
		e.outputTo(out);
		e.setLastInSeq(true);
		e.outputTo(out);
		assertEquals("Protocol error\nIllegal number of arguments for putDate method",
			new ReplyHeader(in).getErrorMsg());
		// updateDate gets one entry and is rejected the same way.
		RequestHeader update = new RequestHeader(RequestHeader.UPDATEDATE, true);
		update.outputTo(out);
		e.outputTo(out);
		assertEquals("Protocol error\nIllegal number of arguments for updateDate method",
			new ReplyHeader(in).getErrorMsg());
		s.close();
		// The rejected requests wrote no message file for bob.
		assertFalse(new File(dir, "bob.msg").exists());
	}
}
