/*
 * Authenticates a user against a PwdTable, then reads and writes calendar data through
 * CalendarFile objects borrowed from a FilePool. Non-periodic dates live in one file per user and
 * month, named by the user's file name shortcut plus year and month and ".cal". Periodic dates go
 * to one ".per" file per user, and notifications go to a ".msg" file per user. Most operations
 * first require a login and report problems through errStr, which failed() and getErrorMsg() read,
 * instead of throwing. Writing, deleting and updating a date each build a list of file names, then
 * get, change and release each file in turn, collecting errors without stopping.
 */
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * Datenbank-Frontend für Filesystem-Zugriffe.
 * Termine werden in monatsbezogenen Dateien (".cal"), periodische Termine in eigenen
 * Dateien (".per") und Nachrichten in Nachrichtendateien (".msg") je Benutzer abgelegt.

 * @see CalendarFile
 */
public class FileDatabase implements CalendarDatabase
{
	private static final String STANDARD_EXT = ".cal";
	private static final String MESSAGE_EXT  = ".msg";
	private static final String PERIODIC_EXT = ".per";
	private PwdTable pwdTable;
	private FilePool filePool;
	private boolean  logedInFlag;
	private String user;
	/**
	 * Null means the last operation succeeded, and failed() tests exactly this; it holds a
	 * headline, a line break and details otherwise.
	 */
	private String errStr;
	private SimpleDateFormat formatter;

	public FileDatabase(PwdTable pwdTable, FilePool filePool)
	{
		this.pwdTable = pwdTable;
		this.filePool = filePool;
		logedInFlag   = false;
		user          = "";
		errStr        = null;
		// Formats a date as six digits of year and month, so all non-periodic dates of one user in
		// one month share a single file.
		formatter = new SimpleDateFormat("yyyyMM",CalendarCreator.getLocale());
	}

	public boolean failed()
	{
		if(errStr == null) return false;
		return true;
	}

	public String getErrorMsg()
	{
		return errStr;
	}

	public void login(String user, String passwd)
	{
		// The plain password is cyphered here, so the table lookup always compares cyphered
		// strings.
		loginCyphered(user,(new PasswdCypher()).cypher(passwd));
	}

	public void loginCyphered(String user, String cypheredPasswd)
	{
		// On an unknown user or a wrong password, logedInFlag and user are left untouched, so an
		// earlier successful login stays active.
		if(!pwdTable.containsKey(user))
		{
		 errStr = "Unknown user"+"\n"+"User " + '"' + user + '"' + " not found in accout list";
		 return;
		}
		if(!pwdTable.getPassword(user).equals(cypheredPasswd))
		{
		 errStr = "Wrong password"+"\n"+"User " + '"' + user + '"' + " entered a wrong password";
		 return;
		}
		logedInFlag = true;
		this.user = user;
		errStr = null;
	}

	public void logout()
	{
		logedInFlag = false;
		user = "";
		errStr = null;
	}
  
	public void changePasswd(String passwd)
	{
		changePasswdCyphered((new PasswdCypher()).cypher(passwd));
	}

	public void changePasswdCyphered(String cypheredPasswd)
	{
		// The error string is cleared only after the login check, because logedIn() writes its own
		// message when it fails.
		if(!logedIn()) return;

		errStr = null;
		try
		{
		 pwdTable.changePassword(user,cypheredPasswd);
		}
		catch (IOException exc)
		{
		 errStr = "File I/O error while changing password"+"\n"+exc.toString();
		 return;
		}
	}

	public String[] getUsers()
	{
		if(!logedIn()) return null;

		int i, size;
		String[] users;
		Enumeration enu;

		// The array is sized by size() and filled from keys(), so the enumeration must yield
		// exactly that many names.
		size = pwdTable.size();
		enu   = pwdTable.keys();
		users = new String[size];
		for(i=0; i<size; i++)
		{
		 users[i] = (String) enu.nextElement();
		}
		errStr = null;
		return users;
	}

	public Enumeration getDates(String userName,Date start,Date end, boolean periodic)
	{
		// Cleared before the login check so that a failed check leaves only the login message; an
		// IOException below yields null while errStr stays null, so callers must test the result
		// for null.
		errStr = null;
		if(!logedIn()) return null;
		Enumeration enu;
		if(periodic)
		{
		 // Periodic dates come from one file, and start and end are not passed; the non-periodic
		 // branch passes the shortcut, extension and range instead. The enumeration is given the
		 // logged-in user, not userName.
		 String fileName = pwdTable.getFileNameShortcut(userName) + PERIODIC_EXT;
		 try
		 {
		  enu = new SingleFileEnumeration(this,fileName,user,false);
		 }
		 catch(IOException exc)
		 {
		  enu = null;
		 }
		}
		else //!periodic
		{
		 try
		 {
		  enu = new MultipleFileEnumeration(this,pwdTable.getFileNameShortcut(userName),STANDARD_EXT,user,start,end);
		 }
		 catch(IOException exc)
		 {
		  enu = null;
		 }
		}
		return enu;
	}

	public Enumeration getMessages()
	{
		errStr = null;
		if(!logedIn()) return null;
		SingleFileEnumeration enu;
		// Only the logged-in user's own messages are read.
		String fileName = pwdTable.getFileNameShortcut(user)+MESSAGE_EXT;
		try
		{
		 enu = new SingleFileEnumeration(this,fileName,user,true);
		}
		catch(IOException exc)
		{
		 enu = null;
		}
		return enu;
	}

	public void putDate(CalendarEntry entry)
	{
		// Deleted entries are ignored without touching errStr.
		if(!logedIn() || entry.isDeleted()) return;

		int    i=0,size;
		String[] users;
		Date   start;
		CalendarFile file;
		boolean periodic;

		String problems = "";
		Vector files = new Vector();
		users = entry.getPersons();
		start = entry.getStart();
		periodic = entry.isPeriodic();
		// The creator is overwritten with the current user before any copy is written, so every
		// file records who wrote the entry.
		entry.setCreator(user);

		//1. Owner Datei bilden
		files.addElement(makeFileName(user,start,periodic));

		//2. Personen-Dateien bilden
		for(i=0; i<users.length; i++)
		{
		 // A known person gets the date in their own file plus a copy in their message file; an
		 // unknown name is only noted in problems and does not stop the write.
		 if(pwdTable.containsKey(users[i]))
		 {
		  files.addElement(makeFileName(users[i],start,periodic));
		  files.addElement(pwdTable.getFileNameShortcut(users[i])+MESSAGE_EXT);
		 }
		 else //User unbekannt
		 {
		  if(problems.equals(""))
		  {
		   problems = "\n"+"Unknown user(s): "+'"'+users[i]+'"';
		  }
		  else
		  {
		   problems += ", "+'"'+users[i]+'"';
		  }
		 }
		}

		//3. Datei Operation ausführen
		size = files.size();
		for(i=0; i<size; i++)
		{
		 // Each file is released once: on a write error the catch block releases it and continue
		 // skips the normal release. Errors from that inner release are dropped.
		 file = filePool.get((String)files.elementAt(i));
		 try
		 {
		  file.write(entry);
		 }
		 catch(IOException exc)
		 {
		  problems += "\n"+"Error during write operation on file "+'"'+files.elementAt(i)+'"'+"\n"+exc.toString();
		  try
		  {
		   filePool.release((String)files.elementAt(i));
		  }
		  catch(IOException exc2)
		  {
		   //Kann nicht mehr verarbeitet werden.
		  }
		  continue; //schon freigegeben
		 }
		 try
		 {
		  filePool.release((String)files.elementAt(i));
		 }
		 catch(IOException exc)
		 {
		  problems += "\n"+"Error during close operation on file "+'"'+files.elementAt(i)+'"'+"\n"+exc.toString();
		 }
		}
		// For example, one unknown person x gives "Error(s) during write of date", a line break,
		// and Unknown user(s): "x".
		if(problems.equals(""))
		{
		 errStr = null;
		}
		else //Datei Operation hat Fehler gemeldet
		{
		 errStr = "Error(s) during write of date"+problems;
		}
	}


	public void deleteDate(CalendarEntry entry, boolean allUsers)
	{
		if(!logedIn() || entry.isDeleted()) return;

		int     i=0,k=0,size;
		String[] users,newUsers;
		CalendarFile file;
		Date   start;
		Vector files = new Vector();
		String problems = "";
		boolean periodic;

		if(allUsers)
		{
		 // Only the creator may delete for all persons; anyone else silently falls back to
		 // deleting their own copy.
		 if(!user.equals(entry.getCreator()))
		 {
		  allUsers = false;
		 }
		}
		users = entry.getPersons();
		start = entry.getStart();
		periodic = entry.isPeriodic();

		//1. Datateien bilden
		files.addElement(makeFileName(user,start,periodic));
		if(allUsers) //Datensatz soll für alle Personen gelöscht werden.
		{
		 for(i=0; i<users.length; i++)
		 {
		  if(pwdTable.containsKey(users[i]))
		  {
		   files.addElement(makeFileName(users[i],start,periodic));
		  }
		  else //User unbekannt
		  {
		   if(problems.equals(""))
			{
			 problems = "\n"+"Unknown user(s): "+'"'+users[i]+'"';
			}
		   else
			{
			 problems += ", "+'"'+users[i]+'"';
			}
		  }
		 }
		}

		//2. Datei Operation ausführen
		size = files.size();
		for(i=0; i<size; i++)
		{
		 // Same get, delete and release pairing as in putDate, with exactly one release per file.
		 file = filePool.get((String)files.elementAt(i));
		 try
		 {
		  file.delete(entry);
		 }
		 catch(IOException exc)
		 {
		  problems += "\n"+"Error during delete operation on file "+'"'+files.elementAt(i)+'"'+"\n"+exc.toString();
		  try
		  {
		   filePool.release((String)files.elementAt(i));
		  }
		  catch(IOException exc2)
		  {
		   //Kann nicht mehr verarbeitet werden.
		  }
		  continue; //schon freigegeben
		 }
		 try
		 {
		  filePool.release((String)files.elementAt(i));
		 }
		 catch(IOException exc)
		 {
		  problems += "\n"+"Error during close operation on file "+'"'+files.elementAt(i)+'"'+"\n"+exc.toString();
		 }
		}

		//3. Den User aus der Personenliste des Eintrags entfernen.
		if(!allUsers && !user.equals(entry.getCreator()))
		{
		 // A person other than the creator who deletes only their own copy is also removed from
		 // the persons list in the remaining copies. For example, persons {a, b, c} with user b
		 // gives {a, c}; the k bound keeps the array from overflowing.
		 if(entry.hasPerson(user))
		 {
		  newUsers = new String[users.length-1];
		  for(i=0;i<users.length;i++)
		  {
			if(!users[i].equals(user) && k<newUsers.length)
			{
			 newUsers[k] = users[i];
			 k++;
			}
		  }
		  // Cleared so that the check below sees only updateDate's outcome; its message is moved
		  // into problems and reported under the delete headline.
		  errStr = null;
		  CalendarEntry newEntry = (CalendarEntry) entry.clone();
		  newEntry.setPersons(newUsers);
		  updateDate(entry,newEntry,true);
		  if(errStr != null)
		  {
			problems += "\n"+errStr;
			errStr = null;
		  }
		 }
		}

		if(problems.equals(""))
		{
		 errStr = null;
		}
		else
		{
		 errStr = "Error(s) during delete of date"+problems;
		}
	}

	public void updateDate(CalendarEntry oldEntry,CalendarEntry newEntry,boolean allUsers)
	{
		// Files are taken from newEntry's creator and persons; with allUsers false only the files
		// of the logged-in user, as creator or as person, are changed.
		if(!logedIn() || newEntry.isDeleted()) return;

		int    i=0,size,mode;
		String[] users;
		Date   start;
		CalendarFile file;
		CalendarEntry entry = null;
		Vector files    = new Vector();
		Vector fileUsers = new Vector();
		String problems   = "";
		String creator = newEntry.getCreator();
		users = newEntry.getPersons();
		start = newEntry.getStart();
		boolean periodic = newEntry.isPeriodic();

		//1. Datateien bilden
		if(allUsers || user.equals(creator))
		{
		 if(pwdTable.containsKey(creator))
		 {
		  files.addElement(makeFileName(creator,start,periodic));
		  fileUsers.addElement(creator);
		 }
		 else
		 {
		  // An unknown creator starts the problems text, so later unknown persons are appended
		  // with commas.
		  problems = "\n"+"Unknown user(s): "+'"'+newEntry.getCreator()+'"';
		 }
		}
		for(i=0; i<users.length; i++)
		{
		 if(pwdTable.containsKey(users[i]))
		 {
		  if(allUsers || user.equals(users[i]))
		  {
		   files.addElement(makeFileName(users[i],start,periodic));
		   fileUsers.addElement(users[i]);
		  }
		 }
		 else
		 {
		  if(problems.equals(""))
		  {
		   problems = "\n"+"Unknown user(s): "+'"'+users[i]+'"';
		  }
		  else
		  {
		   problems += ", "+'"'+users[i]+'"';
		  }
		 }
		}

		size = files.size();
		// With no files and no errors it returns early, which leaves errStr as it was.
		if(size == 0 && problems.equals(""))
		{
		 return;
		}

		//2. Datei Operation ausführen
		for(i=0; i<size; i++)
		{
		 //Update-Modus: REMOVE_PERSONS für den eigenen Eintrag, dazu KEEP_NOTES für die anderen User
		 if(user.equals(fileUsers.elementAt(i)))
		 {
		  // The user's own copy uses REMOVE_PERSONS alone, while the copies of other users also
		  // get KEEP_NOTES.
		  mode = CalendarFile.REMOVE_PERSONS;
		 }
		 else
		 {
		  mode = CalendarFile.KEEP_NOTES | CalendarFile.REMOVE_PERSONS;
		 }
		 file = filePool.get((String)files.elementAt(i));
		 try
		 {
		  // The entry returned here is the one later sent as a message; after a failed update,
		  // continue skips the message for that file.
		  entry = file.update(oldEntry,newEntry,mode);
		 }
		 catch(IOException exc)
		 {
		  problems += "\n"+"Error during update operation on file "+'"'+files.elementAt(i)+'"'+"\n"+exc.toString();
		  try
		  {
		   filePool.release((String)files.elementAt(i));
		  }
		  catch(IOException exc2)
		  {
		   //Kann nicht mehr verarbeitet werden.
		  }
		  continue; //schon freigegeben
		 }
		 try
		 {
		  filePool.release((String)files.elementAt(i));
		 }
		 catch(IOException exc)
		 {
		  problems += "\n"+"Error during close operation on file "+'"'+files.elementAt(i)+'"'+"\n"+exc.toString();
		 }

		 //3. Nachricht an alle --anderen-- User schicken
		 if(!user.equals(fileUsers.elementAt(i)) && (entry != null))
		 {
		  String msgFile = pwdTable.getFileNameShortcut((String)fileUsers.elementAt(i))+MESSAGE_EXT;
		  file = filePool.get(msgFile);
		  try
		  {
		   file.write(entry);
		  }
		  catch(IOException exc)
		  {
		   problems += "\n"+"Error during write operation on file "+'"'+msgFile+'"'+"\n"+exc.toString();
		   try
		   {
		    filePool.release(msgFile);
		   }
		   catch(IOException exc2)
		   {
			//Kann nicht mehr verarbeitet werden.
		   }
		   continue; //schon freigegeben
		  }
		  try
		  {
		   filePool.release(msgFile);
		  }
		  catch(IOException exc)
		  {
		   problems += "\n"+"Error during close operation on file "+'"'+msgFile+'"'+"\n"+exc.toString();
		  }
		 }
		}

		if(problems.equals(""))
		{
		 errStr = null;
		}
		else
		{
		 errStr = "Error(s) during update of date"+problems;
		}
	}

	public void endSession()
	{
		// Only the pending error is cleared; the login stays.
		errStr = null;
	}


	//Methoden fuer abgeleitete Klassen:
	//----------------------------------

	protected FilePool getFilePool()
	{
		// Protected accessors give subclasses the same pool, table, user and error slot as this
		// class.
		return filePool;
	}

	protected PwdTable getPwdTable()
	{
		return pwdTable;
	}

	protected String getUser()
	{
		return user;
	}

	protected void setErrStr(String errStr)
	{
		this.errStr = errStr;
	}

	//Private Methoden:
   //-----------------

	private String makeFileName(String userName,Date start,boolean periodic)
	{
		if(periodic)
		{
		 // Periodic dates ignore start, so all of a user's periodic entries share one file.
		 return pwdTable.getFileNameShortcut(userName)+PERIODIC_EXT;
		}
		else //!periodic
		{
		 Calendar someDate = CalendarCreator.get();
		 someDate.setTime(start);
		 return pwdTable.getFileNameShortcut(userName)+
				  formatter.format(someDate.getTime())+
				  STANDARD_EXT;
		}
	}

	private boolean logedIn()
	{
		if(logedInFlag) return true;
		// Side effect: a failed check always stores this message, which callers that return early
		// rely on.
		errStr = "User is'nt loged in yet"+"\n"+
					"Client tried to invoke a database operation without loging in before";
		return false;
	}

}
