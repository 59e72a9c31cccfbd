/**
 * Holds one user's file name shortcut and password, as PwdTable fills them.
 */
class PwdEntry {
	String fileNameShortcut;
	String password;
	
	PwdEntry() {}
	PwdEntry(String fileNameShortcut, String password)
	{
		this.fileNameShortcut = fileNameShortcut; this.password = password;
	} // PwdEntry(String, String)
} // class PwdEntry
