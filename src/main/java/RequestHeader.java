import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Date;

/**
 * A streamable object, part of the protocol implementation:
 * The JavaNotes server reads this object to determine what was requested.
 */
public class RequestHeader implements Streamable {
	//****************************************************************************** Static Members
	final public static int LOGIN = 1;
	/**
	 * These codes are sent as ints. Both sides must use the same values.
	 */
	final public static int LOGOUT = 2;
	final public static int CHANGEPASSWD = 3;
	final public static int GETUSERS = 4;
	final public static int GETDATES = 5;
	final public static int GETMESSAGES = 6;
	final public static int PUTDATE = 7;
	final public static int DELETEDATE = 8;
	final public static int UPDATEDATE = 9;
	final public static int ENDSESSION = 10;
	
	//***************************************************************************** Class Variables
	private int requestType = -1;
	private boolean periodical = false;
	private boolean forAll = false;
	private String user = "", passwd = "";
	private Date from, to;
	private boolean lastInSeq = true;
	
	//*************************************************************************** Instance Methods
	/**
	 * Constructor. Used for a login/logout request.
	 */
	public RequestHeader(
		int i, // must be LOGIN or LOGOUT
		String user, String passwd // the username and the password
	)
	{
		// lastInSeq keeps its default true, so a login or logout is a single message.
		requestType = i; this.user = user; this.passwd = passwd; 
		periodical = false; forAll = false;
	} // RequestHeader(int, String, String)
	
	/**
	 * Constructor. Used by requests that need no further arguments.
	 */
	public RequestHeader(
		int i // the request type
	)
	{
		requestType = i;
		periodical = false; forAll = false;
		// PUTDATE is followed by further messages, so it is not the last in its sequence.
		if(requestType == PUTDATE) lastInSeq = false; else lastInSeq = true;
	} // RequestHeader(int)

	/**
	 * Constructor. Used by the CHANGEPASSWORD request.
	 */
	public RequestHeader(
		int i, // must be CHANGEPASSWORD
		String passwd // new password (can be "")
	)
	{
		// user stays "", so writeUTF never receives null from this constructor.
		requestType = i; this.passwd = passwd;
		periodical = false; forAll = false;
	} // RequestHeader(int, String)

	/**
	 * Constructor. Used by the GETDATES/GETMESSAGES request.
	 */
	public RequestHeader(
		int i, // must be GETDATES or GETMESSAGES
		String user, Date from, Date to, boolean periodical // request dates for a certain user, from, to, and periodical events
	)
	{
		requestType = i; this.user = user; this.from = from; this.to = to;
		this.periodical = periodical; forAll = false;
	} // RequestHeader(int, String, Date, Date, boolean)
	
	/**
	 * Constructor. Used by the PUTDATE/DELETEDATE request.
	 */
	public RequestHeader(
		int i, // must be PUTDATE or DELETEDATE
		boolean forAll // save/delete all events
	)
	{
		requestType = i; this.forAll = forAll; periodical = false;
		// Saving or deleting sends entries after this header, so the header never ends the
		// sequence.
		lastInSeq = false;
	} // RequestHeader(int, boolean)
	
	public RequestHeader(DataInput in)
		throws IOException
	{
		inputFrom(in);
	} // RequestHeader(DataInput)	
	
	public void outputTo(DataOutput out)
		throws IOException
	{
		out.writeInt(requestType);
		// user and passwd must not be null, and each must fit writeUTF's limit of 65535 encoded
		// bytes.
		out.writeUTF(user);
		out.writeUTF(passwd);
		// A missing date is sent as 0. inputFrom turns it into new Date(0), never null.
		if(from == null) out.writeLong(0); else out.writeLong(from.getTime());
		if(to == null) out.writeLong(0); else out.writeLong(to.getTime());
		out.writeBoolean(periodical);
		out.writeBoolean(forAll);
		out.writeBoolean(lastInSeq);
	} // outputTo(DataOutput)
	
	public void inputFrom(DataInput in)
		throws IOException
	{
		// The order must match outputTo field for field.
		requestType = in.readInt();
		user = in.readUTF();
		passwd = in.readUTF();
		from = new Date(in.readLong());
		to = new Date(in.readLong());
		periodical = in.readBoolean();
		forAll = in.readBoolean();
		lastInSeq = in.readBoolean();
	} // inputFrom(DataInput)
	
	public void setLastInSeq(boolean lastInSeq) { this.lastInSeq = lastInSeq; }
	public boolean isLastInSeq() { return lastInSeq; }
	public int getRequestType() { return requestType; }
	public String getUser() { return user; }
	public String getPasswd() { return passwd; }
	public Date getFrom() { return from; }
	public Date getTo() { return to; }
	public boolean isPeriodical() { return periodical; }
	public boolean isForAll() { return forAll; }
} // class RequestHeader
