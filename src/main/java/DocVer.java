import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The version header at the start of every data file: the document type and its release.
 */
public class DocVer
{
	private String type;
	private String release;

	public DocVer(String type, String release)
	{
		this.type    = type;
		this.release = release;
	}

	/**
	 * Reads a header back; on an empty file the EOFException goes to the caller.
	 */
	public DocVer(DataInput in) throws IOException
	{
		// Reads in the order outputTo writes: type first, then release.
		type    = in.readUTF();
		release = in.readUTF();
	}

	/**
	 * Each string is written as modified UTF-8 behind a two-byte length, so one over 65535 encoded
	 * bytes fails with UTFDataFormatException.
	 */
	public void outputTo(DataOutput out) throws IOException
	{
		out.writeUTF(type);
		out.writeUTF(release);
	}

	/**
	 * Equal only when both type and release match, so a header of another release is not equal.
	 */
	public boolean equals(Object o)
	{
		if(!(o instanceof DocVer)) return false;
		DocVer d = (DocVer) o;
		return type.equals(d.type) && release.equals(d.release);
	}

	public String getHeadline()
	{
		return type+" "+release;
	}
}
