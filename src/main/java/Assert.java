/*
 * Offers assertion calls whose bodies are all empty, alongside a non-autoflushing PrintWriter over
 * System.out whose bytes AssertionOutputStream swallows, so neither prints anything.
 */
import java.io.PrintWriter;

public final class Assert {

	static public final boolean enabled = false;
	static public PrintWriter out = new PrintWriter(new AssertionOutputStream(System.out), false);

	static public final void assert_(boolean q) {}

	static public final void assert_(boolean q, String msg) {}

	static public final void assert_(long value) {}

	static public final void assert_(long value, String msg) {}

	static public final void assert_(Object ref) {}

	static public final void assert_(Object ref, String msg) {}
}
