import java.awt.Toolkit;

public class Beep {

	private static boolean enabled = true;

	private Beep() {}

	//! Enables or disables the execution of all beep methods
	public static void setEnabled(boolean e) {
		enabled = e;
	}

	//! Returns, if the beep methods are currently enabled
	public static boolean getEnabled() {
		return enabled;
	}

	//! Beeps using the Toolkit's properties
	public static void beep() {
		if (enabled)
			Toolkit.getDefaultToolkit().beep();
	}

	//! Beeps using the ASCII alert character
	public static void asciiBeep() {
		if (enabled) {
			System.out.print("\u0007");
			System.out.flush();
		}
	}

	//! Beeps several times using the ASCII alert character
	public static void asciiBeep(int nTimes) {
		if (enabled) {
			for (int k = 0; k < nTimes; k++)
				System.out.print("\u0007");
			System.out.flush();
		}
	}
}
