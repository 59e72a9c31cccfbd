/*
 * Gives all three write methods empty bodies, so no bytes reach the wrapped stream.
 */
import java.io.FilterOutputStream;
import java.io.OutputStream;

class AssertionOutputStream extends FilterOutputStream {

	public AssertionOutputStream(OutputStream out) {
		super(out);
	}

	public void write(byte[] b) {}

	public void write(byte[] b, int off, int len) {}

	public void write(int b) {}
}
