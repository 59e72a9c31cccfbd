/*
 * Implements CalendarDatabase by exchanging request and reply objects with a server over one
 * socket. Each public operation clears outVector and fills it with a RequestHeader plus any
 * CalendarEntry objects. sendVector then writes them, and receiveVector reads the reply header and
 * entries into inVector. The header's error message is stored in errStr, which failed and
 * getErrorMsg report, while network errors overwrite errStr with their own text. All public
 * methods are synchronized because they share the streams and both vectors, so each request and
 * its reply finish before another begins.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/* this class sends all the requests to the server and receives replies.
*/

class WebDatabase implements CalendarDatabase
{
  // private instance variables

    private Socket             socket;

    private DataInputStream    in;
    private DataOutputStream   out;

    /**
     * Reused buffers: outVector holds the objects of the current request, and inVector holds the
     * reply, with its header first.
     */
    private java.util.Vector   outVector;
    private java.util.Vector   inVector;

    /**
     * An empty string means no error, and getErrorMsg turns it into null. The value is kept until
     * the next request completes or fails.
     */
    private String             errStr;


  // constructors

    public WebDatabase (Socket socket) throws IOException
    {
    	this.socket = socket;

		in = new DataInputStream( socket.getInputStream () );
		out = new DataOutputStream( socket.getOutputStream () );

		outVector = new Vector ();
		inVector = new Vector ();

		errStr = "";
    }

  // public methods and variables

    public synchronized boolean failed()
    {
    	if ( errStr.equals( "" ) )
    		return false;
    	else
    		return true;
	}

	public synchronized String getErrorMsg()
	{
		if ( errStr.equals("") )
			return null;
		else
			return errStr;
	}

	public synchronized void login( String userName, String passwd )
	{
		// Only the PasswdCypher output is put into the request.
		passwd = ( new PasswdCypher() ).cypher( passwd );

		outVector.removeAllElements();
		outVector.addElement( new RequestHeader( RequestHeader.LOGIN, userName, passwd ) );

        // The && skips reading when writing failed, leaving the write error in errStr.
        if ( sendVector() && receiveVector() )
            errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
    }

    public synchronized void logout()
    {
    	outVector.removeAllElements();
    	outVector.addElement( new RequestHeader( RequestHeader.LOGOUT ) );

        if ( sendVector() && receiveVector() )
        	errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
	}

    public synchronized void changePasswd( String passwd )
    {
    	passwd = ( new PasswdCypher() ).cypher( passwd );

    	outVector.removeAllElements();
    	outVector.addElement( new RequestHeader( RequestHeader.CHANGEPASSWD, passwd ) );

		if ( sendVector() && receiveVector() )
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
    }

    public synchronized String[] getUsers()
    {
    	outVector.removeAllElements();
		outVector.addElement( new RequestHeader( RequestHeader.GETUSERS ) );

		String[] users;

		// Network failure gives null; a server-side error still returns the header's user list,
		// with the message in errStr.
		if ( sendVector() && receiveVector() )
        {
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
			users = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getUsers();
        } else
        	return null;

		return users;
    }

    public synchronized Enumeration getDates( String userName, java.util.Date start, java.util.Date end, boolean periodic )
    {
    	outVector.removeAllElements();
		outVector.addElement( new RequestHeader( RequestHeader.GETDATES, userName, start, end, periodic ) );

		Vector objs;
		Enumeration datesEnum;

        if ( sendVector() && receiveVector() )
        {
 	        errStr = ((ReplyHeader) inVector.elementAt(0)).getErrorMsg();
			// The entries are copied out because the next request clears and refills inVector
			// while the caller may still be enumerating; removing element 0 drops the header.
			objs = (Vector) inVector.clone();
			objs.removeElementAt( 0 );
			datesEnum = objs.elements();
        } else
			return null;

	    return datesEnum;
    }

    public synchronized Enumeration getMessages()
    {
    	outVector.removeAllElements();
		outVector.addElement( new RequestHeader( RequestHeader.GETMESSAGES ) );

		Vector objs;
		Enumeration messageEnum;

		if ( sendVector() && receiveVector() )
        {
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
			objs = (Vector) inVector.clone();
			objs.removeElementAt( 0 );
			messageEnum = objs.elements();
		} else
        	return null;

		return messageEnum;
    }

    public synchronized void putDate( CalendarEntry calendarEntry )
    {
    	outVector.removeAllElements();
    	outVector.addElement( new RequestHeader( RequestHeader.PUTDATE ) );
    	// Marks the entry as the final object so the server stops reading after it; this changes
    	// the caller's entry.
    	calendarEntry.setLastInSeq( true );
    	outVector.addElement( calendarEntry );

		if ( sendVector() && receiveVector() )
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
    }

    public synchronized void deleteDate( CalendarEntry calendarEntry, boolean all )
    {
    	outVector.removeAllElements();
    	outVector.addElement( new RequestHeader( RequestHeader.DELETEDATE, all ) );
    	calendarEntry.setLastInSeq( true );
    	outVector.addElement( calendarEntry );

		if ( sendVector() && receiveVector() )
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
    }

    public synchronized void updateDate( CalendarEntry oldCE, CalendarEntry newCE, boolean all )
    {
    	outVector.removeAllElements();
		outVector.addElement( new RequestHeader( RequestHeader.UPDATEDATE, all ) );

		// The old entry is sent as not last and the new one as last, so both are read as one
		// request.
		oldCE.setLastInSeq( false );
		outVector.addElement( oldCE );

		newCE.setLastInSeq( true );
		outVector.addElement( newCE );

		if ( sendVector() && receiveVector() )
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
    }

    public synchronized void endSession ()
    {
    	outVector.removeAllElements();
		outVector.addElement( new RequestHeader( RequestHeader.ENDSESSION ) );

		if ( sendVector() && receiveVector() )
			errStr = ( ( ReplyHeader ) inVector.elementAt( 0 ) ).getErrorMsg();
    }

  // private methods and variables

    private boolean sendVector()
    {
    	boolean failed = false;

    	int size = outVector.size();
    	try {
     		// Every object in outVector must implement Streamable, and each writes itself in
     		// order.
     		for (int i = 0; i < size; i++)
      		   ((Streamable) outVector.elementAt(i)).outputTo(out);
   		} catch (IOException e) {
	     	errStr = "Error during network write operation\n";
   	  		errStr += e.toString();
     		failed = true;
      	}
		// The flush is attempted even after a write error; a flush error then replaces the write
		// message.
		try {
			out.flush ();
		} catch (IOException e) {
			errStr = "Error during network flush operation\n";
			errStr += e.toString();
			failed = true;
   		}

   		return !failed;
    }

	private boolean receiveVector()
	{
		boolean failed = false;

	    inVector.removeAllElements();
		boolean first = true;

		try {
	   	    // The header is always read first, then entries until the most recent object reports
	   	    // isLastInSeq. Example: a header not marked last followed by two entries, the second
	   	    // marked last, leaves three objects; a header marked last leaves only itself.
	   	    do
	   	    {
		        if ( first )
		        {
					inVector.addElement( new ReplyHeader( in ) );
					first = false;
		        }else
					inVector.addElement( new CalendarEntry( in ) );

     	    }while ( !( ( Streamable) inVector.elementAt( inVector.size() - 1 ) ).isLastInSeq() );

    		} catch ( IOException e ) {
       			// After a read error inVector may hold a partial reply, but callers get false and
       			// do not read it.
       			errStr = "Error during network read operation\n";
       			errStr += e.toString();
   				failed = true;
   		}

   		return !failed;
	}
}
