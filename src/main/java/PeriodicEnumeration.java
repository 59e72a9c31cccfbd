import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A back-end class: an enumeration object for enumerating entries
 * in the periodical file.
 */
class PeriodicEnumeration implements Enumeration {
	//***************************************************************************** Class Variables
	private FileDatabase fdb; //!< for access to the FilePool
	private String fileName; //!< name of periodical file
	private String user; //!< user whose calendar should be enumerated
	private Date from, to; //!< start date, end date
	private CalendarFile cFile; //!< the periodical file
	private CalendarEntry cEntry; //!< current entry
	private boolean isOwner; //!< true if user is the owner of the calendar
	private long seekPos; //!< seek position of the next file entry to read
	
	//*************************************************************************** Instance Methods
	public PeriodicEnumeration(
		FileDatabase fdb, // reference to the FileDatabase object
		String user, Date from, Date to // arguments for PwdTable.getFileNameShortcut and CalendarEntry.matches
	)
		throws IOException
	{
		// The periodical file of a user is named after that user's shortcut, with ".per" appended.
		fileName = new StringBuffer(fdb.getPwdTable().getFileNameShortcut(user)).append(".per").toString();
		this.fdb = fdb; this.user = user; this.from = from; this.to = to;
		cFile = fdb.getFilePool().get(fileName);
		isOwner = fdb.getUser().equals(user);
		cEntry = new CalendarEntry(); seekPos = 0;
		read();
	} // PeriodicEnumeration(...)

	public boolean hasMoreElements()
	{
		if(cEntry == null) return false;
		return true;
	} // hasMoreElements()

	public Object nextElement()
	{
		Object o = null;
		if(hasMoreElements())
		{
			// The entry is cloned because read refills cEntry in place. Unlike the monthly
			// enumeration, no public view is made here.
			o = cEntry.clone();
			// A read failure ends the enumeration instead of throwing. The entry already taken is
			// still returned.
			try { read(); } catch(IOException e) { cEntry = null; }
			return o;
		}
		else throw new NoSuchElementException();
	} // nextElement()
	
	private void read()
		throws IOException
	{
		do
		{
			try { seekPos = cFile.read(cEntry, seekPos); }
			catch(IOException e)
			{
				fdb.setErrStr(
				  new StringBuffer
				  ("Error during read operation on file ")
				  .append('"').append(fileName).append('"').append("\n").append(e.toString()).toString()
				); // new StringBuffer
				try { fdb.getFilePool().release(fileName); } catch(IOException ee) {}
				cEntry = null;
				throw e;
			} // catch
		} while(seekPos != CalendarFile.EOF && cEntry.matches(from, to) == false);
		// At end of file the file is released exactly once. After that cEntry is null, so read is
		// never called again.
		if(seekPos == CalendarFile.EOF)
		{
			cEntry = null;
			try { fdb.getFilePool().release(fileName); }
			catch(IOException e)
			{
			  fdb.setErrStr(
			    new StringBuffer
			    ("Error during close operation on file ")
			    .append('"').append(fileName).append('"').append("\n").append(e.toString()).toString()
			  ); // fdb.setErrStr()
			} // catch
			return;
		} // if(seekPos == CalendarFile.EOF)
	} // read()
} // class PeriodicEnumeration
