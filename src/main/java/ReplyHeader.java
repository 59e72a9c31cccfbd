import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

/**
 * A streamable object, part of the protocol implementation:
 * the header of a reply of the JavaNotes server.
 */
public class ReplyHeader implements Streamable {
	//***************************************************************************** Class Variables
	private String errStr = ""; //!< the error string contained in the message (Empty if no error occured)
	/**
	 * Always non-null, because every constructor creates the Vector.
	 */
	private Vector users; //!< used in the GETUSERS message, stores the user names of the server's password table
	private boolean lastInSeq = true; //!< true if this is the last reply in a sequence

	//*************************************************************************** Instance Methods
	/**
	 * Constructor without arguments.
	 * Creates a ReplyHeader with an empty error string.
	 */
	public ReplyHeader() { errStr = ""; users = new Vector(); }

	/**
	 * Constructor.
	 * Creates a ReplyHeader with an error string.
	 */
	public ReplyHeader( String errStr ) {
		if( errStr == null ) this.errStr = "";
		else this.errStr = errStr;
		users = new Vector();
	} // ReplyHeader(String)
	
	/**
	 * Constructor.
	 * Replies a list of users.
	 */
	public ReplyHeader( String[] users ) {
		// errStr keeps its field default "", so this reply does not report failure.
		this.users = new Vector();
		for( int i = 0; i < users.length; i++) this.users.addElement(users[i]);
	} // ReplyHeader(String[])
	
	public ReplyHeader( DataInput in )
		throws IOException
	{
		users = new Vector();
		inputFrom(in);
	} // ReplyHeader(DataInput)

	/**
	 * Streams the object out.
	 */
	public void outputTo( DataOutput out )
		throws IOException
	{
		// Wire format: error string, each user name, an empty string ending the list, then
		// lastInSeq. An empty user name would end the list early when read back.
		int i, users_n = users.size();
		out.writeUTF(errStr);
		for( i = 0; i < users_n; i++ ) out.writeUTF((String) users.elementAt(i) );
		out.writeUTF("");
		out.writeBoolean(lastInSeq);
	} // outputTo(DataOutput)

	/**
	 * Reads the object in.
	 */
	public void inputFrom( DataInput in )
		throws IOException
	{
		// The fields are read in exactly the order outputTo writes them.
		errStr = in.readUTF();
		users.removeAllElements();
		String s = in.readUTF();
		while(s.equals("") == false)
		{
			users.addElement(s);
			s = in.readUTF();
		} // while(s.equals("") == false)
		lastInSeq = in.readBoolean();
	} // inputFrom(DataInput)

	public void setLastInSeq(boolean lastInSeq) { this.lastInSeq = lastInSeq; }
	public boolean isLastInSeq() { return lastInSeq; }
	/**
	 * Any non-empty error string counts as failure.
	 */
	public boolean failed() { if(errStr.equals("") == true) return false; return true; }
	public String getErrorMsg() { return errStr; }
	public String[] getUsers()
	{
		int i, users_n = users.size();
		String[] arrUsers = new String[users_n];
		for( i = 0; i < users_n; i++ ) arrUsers[i] = (String)users.elementAt(i);
		return arrUsers;
	} // getUsers()
} // class ReplyHeader
