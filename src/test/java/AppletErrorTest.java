import java.awt.Frame;
import java.awt.Label;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Job 18: an applet whose port parameter is missing or not a number shows the error as a label.
 */
public class AppletErrorTest {
	/**
	 * Returns the text of the applet's first component, which must be a Label once init has
	 * refused the port.
	 */
	private static String label(String... params) throws Exception {
		AppletHost.main(params);
		Frame frame = (Frame) Support.await(Frame.class);
		JavaNotes applet = (JavaNotes) frame.getComponent(0);
		String text = ((Label) applet.getComponent(0)).getText();
		// Closed first, so that the next call's await finds the new frame rather than this one.
		Support.disposeWindows();
		return text;
	}

	@Test
	public void job18_aMissingOrBadPortIsShownAsALabel() throws Exception {
		assertEquals("Error: Port parameter not specified in HTML page", label());
		assertEquals("Error: Invalid number format in port parameter", label("port=x"));
	}
}
