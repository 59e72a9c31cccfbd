import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * A back-end class: an enumeration object for enumerating entries
 * in one or more files (one month per file).
 */
class MultipleFileEnumeration implements Enumeration {
	//***************************************************************************** Class Variables
	private FileDatabase fdb; //!< for access to the FilePool
	private String fShortcut, fExtention; //!< filename
	private String user; //!< user whose calendar should be enumerated
	private Date from, to, cur; //!< start of, end of calendar, date of current file
	private String fName; //!< name of current file
	private CalendarFile cFile; //!< current file
	private CalendarEntry cEntry; //!< current entry
	private long seekPos; //!< seek position of the next file entry to read
	private boolean noMoreFiles; //!< true if all files have been processed
	private Calendar calendar; //!< for date calculations
	private SimpleDateFormat formatter; //!< for DateFormats

	//*************************************************************************** Instance Methods
	public MultipleFileEnumeration(
		FileDatabase fdb, // for access to the filePool
		String fShortcut, String fExtention, // filename shortcut, filename extension
		String user, // for which user
		Date from, Date to // start/end date indicate month(s)
	)
		throws IOException
	{
		this.fdb = fdb;
		this.from = from;
		this.to = to;
		this.fShortcut = fShortcut;
		this.fExtention = fExtention;
		this.user = user;
		// cur starts at from, and a null fName tells nextFile that no earlier file is held and
		// none needs releasing.
		cur = from; fName = null;
		calendar = CalendarCreator.get();
		noMoreFiles = false;
		formatter = new SimpleDateFormat("yyyyMM", CalendarCreator.getLocale());
		// nextFile must run before read, because read reads from cFile. For an empty range it sets
		// noMoreFiles, and read then leaves cEntry null.
		nextFile();
		cEntry = new CalendarEntry(); seekPos = 0;
		read();
	} // MultipleFileEnumeration(...)
	
	public boolean hasMoreElements()
	{
		if(cEntry == null) return false;
		return true;
	} // hasMoreElements()
	
	public Object nextElement()
	{
		if(hasMoreElements())
		{
			// The entry is cloned because read refills cEntry in place. The caller gets its own
			// copy, reduced to the view allowed for user.
			CalendarEntry entry = (CalendarEntry)cEntry.clone();
			entry.makePublicView(user);
			// A read failure ends the enumeration instead of throwing here, but the entry already
			// taken is still returned.
			try { read(); } catch(IOException e) { cEntry = null; }
			return entry;
		}
		else throw new NoSuchElementException();
	} // nextElement()
	
	private void read()
		throws IOException
	{
		while(!noMoreFiles) // no file at all when the range is empty
		{
			try { seekPos = cFile.read(cEntry, seekPos); }
			catch(IOException e)
			{
				fdb.setErrStr(
				  new StringBuffer
				  ("Error during read operation on file ")
				  .append('"').append(fName).append('"').append("\n").append(e.toString()).toString()
				); // new StringBuffer
				try { fdb.getFilePool().release(fName); } catch(IOException ee) {}
				cEntry = null;
				throw (IOException)e.fillInStackTrace();
			} // catch
			// Entries outside from..to are skipped, and reading goes on in the same file.
			if(seekPos != CalendarFile.EOF && cEntry.matches(from, to) == false) continue;
			if(seekPos != CalendarFile.EOF) break;
			nextFile(); // cEntry still holds the last entry of the file just finished
			if(noMoreFiles == true) break;
		} // while(!noMoreFiles)
		if(noMoreFiles == true) cEntry = null;
	} // read()
	
	private void nextFile()
	{
		if(fName != null)
		{
			try { fdb.getFilePool().release(fName); }
			catch(IOException e)
			{
			  fdb.setErrStr(
			    new StringBuffer
			    ("Error during close operation on file ")
			    .append('"').append(fName).append('"').append("\n").append(e.toString()).toString()
			  ); // fdb.setErrStr()
			} // catch
		} // if(fName != null)
		// Stops once cur lies before from or is no longer before to. For from on the 15th of one
		// month and to on the 10th of the month two later, three monthly files are read.
		if(!from.equals(cur) && !from.before(cur) || !to.after(cur)) // end conditions
		{
			fName = null; cFile = null; noMoreFiles = true;
			return;
		} // if(end conditions)
		calendar.setTime(cur);
		// The year and month of cur in yyyyMM form go between shortcut and extension, so each
		// month has its own file.
		fName = new StringBuffer(fShortcut).append(formatter.format(calendar.getTime())).append(fExtention).toString();
		cFile = fdb.getFilePool().get(fName);
		seekPos = 0;
		// Moves to the first day of the month and then one month on. For example, the 15th becomes
		// the 1st of the next month, so every file after the first starts at a month boundary.
		calendar.add(Calendar.DAY_OF_MONTH, -calendar.get(Calendar.DAY_OF_MONTH)+1);
		calendar.add(Calendar.MONTH, 1);
		cur = calendar.getTime();
	} // nextFile()
} // class MultipleFileEnumeration
