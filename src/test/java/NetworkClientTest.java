/*
 * Runs the full client in this JVM against a server in a child process, and checks its database is
 * a WebDatabase. It logs bob in through the login dialog. A second connection, as anna, then makes
 * a date naming bob. Bob's client shows it in a message dialog without any action from the test,
 * which is the background query. Finally a date entered in the edit dialog is read back through a
 * third connection from bob's month file on the server.
 */
import java.awt.Frame;
import java.io.File;
import java.net.Socket;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 4 and 12 through the server: the client started with -h and -p, logged in, making a date
 * and told of another user's date by its background query.
 */
public class NetworkClientTest {
	@Test
	public void job4_startAgainstTheServerAndJob12_messagesInTheBackground() throws Exception {
		File dir = Support.dataDir();
		int port = Support.freePort();
		Support.Child server = Support.server(dir, port);
		try {
			JavaNotes.main(new String[] { "-h:localhost", "-p:" + port });
			Frame frame = (Frame) Support.await(Frame.class);
			// The GUI is the first component of the first component of the frame.
			JavaNotesGUI gui = (JavaNotesGUI) ((JavaNotes) frame.getComponent(0)).getComponent(0);
			assertTrue(Support.get(gui, "db") instanceof WebDatabase);

			Support.press(gui, "Login ...");
			LoginDlg login = Support.await(LoginDlg.class);
			Support.onEdt(() -> { login.setUser("bob"); login.setPasswd(Support.BOB_PASSWORD); });
			Support.press(login, "OK");
			// The test waits for the flag, because login completes asynchronously after OK.
			Support.waitFor("login", ((LoginInfoModel) Support.get(gui, "lModel"))::getLogedIn);

			WebDatabase anna = new WebDatabase(new Socket("localhost", port));
			anna.login("anna", "");
			CalendarEntry e = Support.entry("anna", Support.at(2026, 12, 14, 10, 0), Support.at(2026, 12, 14, 11, 0), "Call");
			e.setPersons(new String[] { "bob" });
			anna.putDate(e);
			// Bob's client opens this dialog itself once its periodic query finds anna's date.
			GetMsgDlg messages = Support.await(GetMsgDlg.class);
			assertTrue(((java.awt.List) Support.get(messages, "list")).getItem(0).endsWith("anna: Call"));
			Support.press(messages, "OK");
			Support.awaitClosed(messages);

			Support.press(Support.get(gui, "toolPanel"), "New");
			EditDateDlg d = Support.await(EditDateDlg.class);
			// The dialog takes dates as dd.MM.yy.
			Support.setText(d, "dateText", "15.12.26");
			Support.setText(d, "startText", "09:00");
			Support.setText(d, "endText", "09:30");
			Support.setText(d, "descText", "Answer");
			Support.press(d, "OK");
			Support.awaitClosed(d);
			// The test waits for pending GUI work so the new date has reached the server before it
			// is read.
			Support.sync();
			WebDatabase bob = new WebDatabase(new Socket("localhost", port));
			bob.login("bob", Support.BOB_PASSWORD);
			List<CalendarEntry> dates = Support.list(bob.getDates("bob",
				Support.at(2026, 12, 1, 0, 0), Support.at(2027, 1, 1, 0, 0), false));
			// In start order, December holds anna's Call on the 14th and then Answer on the 15th.
			assertEquals(2, dates.size());
			assertEquals("Answer", dates.get(1).getDescription());
			assertTrue(new File(dir, "bob202612.cal").exists());
		} finally {
			server.process.destroyForcibly();
		}
	}
}
