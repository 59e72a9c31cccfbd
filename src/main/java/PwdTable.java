import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Hashtable;

/**
 * A back-end class: the file mapping for the JavaNotes server.
 */
public class PwdTable extends Hashtable {
	//****************************************************************************** Class Variables
	File pwdFile; //!< database file
	
	//*************************************************************************** Instance Methods
	/**
	 * Constructor.
	 * Reads the database file and builds the mapping.
	 */
	public PwdTable(
		File pwdFile // reference to the database file
	)
		throws IOException
	{
		FileInputStream fIn = new FileInputStream(pwdFile);
		StreamTokenizer in = new StreamTokenizer(new InputStreamReader(fIn));
		// Makes '*' a word character, so a lone "*" password arrives as a word token.
		in.wordChars('*', '*');
		int line, token = in.nextToken(), tokenNr = 0;
		line = in.lineno();
		PwdEntry pe = new PwdEntry();
		String user = new String();
		this.pwdFile = pwdFile;
		while(token != in.TT_EOF)
		{
			// The token count restarts on every new line, so each line is parsed from its first
			// field.
			if(line != in.lineno()) { tokenNr = 0; line = in.lineno(); }
			// Only words and quoted strings count as fields. Separators such as ':' are skipped.
			if(token == in.TT_WORD || token == '"' || token == '\'')
			{
				switch(tokenNr)
				{
					case 0: user = in.sval; break;
					case 1: pe.fileNameShortcut = in.sval; break;
					// An entry is stored only when the third field arrives. Shorter lines add
					// nothing, and later lines for the same user replace earlier ones.
					case 2:
						if(in.sval.equals("*")) pe.password = "";
						else pe.password = in.sval;
						put(user, pe);
						pe = new PwdEntry();
						break;
				} // switch(tokenNr)
				tokenNr++;
			} // if(token == in.TT_WORD || token == '"' || token == '\'')
			token = in.nextToken();
		} // while(token != in.TT_EOF)
		fIn.close();
	} // PwdTable(File)
	
	/**
	 * The user must exist in the table, or these calls throw NullPointerException.
	 */
	String getFileNameShortcut(Object key) { return ((PwdEntry)get(key)).fileNameShortcut; }
	String getPassword(Object key) { return ((PwdEntry)get(key)).password; }
	
	void changePassword(
		Object user, String password // user for which the password should be changed, new password
	)
		throws IOException
	{
		// Unknown users are ignored, and the file is left untouched.
		if(containsKey(user) == false) return; // if password has to be changed PwdEntry must already exist
		PwdEntry oldPwdEntry = (PwdEntry)get(user);
		// The current file is renamed to its name plus ".bak", after any older backup is deleted.
		// It is then read back from the backup and rewritten under the original name.
		File oldPwdFile = new File(new StringBuffer(pwdFile.getAbsolutePath()).append(".bak").toString());
		if(oldPwdFile.exists() == true) oldPwdFile.delete();
		oldPwdFile = new File(pwdFile.getAbsolutePath());
		oldPwdFile.renameTo(new File(new StringBuffer(oldPwdFile.getAbsolutePath()).append(".bak").toString()));
		oldPwdFile = new File(new StringBuffer(oldPwdFile.getAbsolutePath()).append(".bak").toString());
		FileInputStream fIn = new FileInputStream(oldPwdFile);
		FileOutputStream fOut = new FileOutputStream(pwdFile);
		BufferedReader in = new BufferedReader(new InputStreamReader(fIn));
		PrintWriter out = new PrintWriter(fOut);
		String line = in.readLine();
		while(line != null)
		{
			// Only the matching line is rewritten. All other lines are copied verbatim.
			if(containsUser(line, user, oldPwdEntry) == true)
			{
				out.print('"'); out.print(user); out.print('"');
				out.print(':');
				out.print(oldPwdEntry.fileNameShortcut);
				out.print(':');
				if(password.equals("")) out.println("*");
				else out.println(quote(password));
				oldPwdEntry.password = password;
				put(user, oldPwdEntry);
			} // if(containsUser(line, user, oldPwdEntry) == true)
			else out.println(line);
			line = in.readLine();
		} // while(line != null)
		fIn.close();
		out.close();
		fOut.close();
	} // changePassword(Object, String)
	
	private boolean containsUser(
		String hayStack, Object user, PwdEntry pwdEntry // check for appearance in hayStack
	)
	{
		String password;
		if(pwdEntry.password.equals("")) password = "*"; else password = pwdEntry.password;
		// the first token of the line names its user
		StreamTokenizer in = new StreamTokenizer(new StringReader(hayStack));
		in.wordChars('*', '*');
		try { in.nextToken(); } catch(IOException e) { return false; }
		// The first token must be the user, and the line must contain the shortcut and the
		// password, raw or quoted, anywhere in the text.
		if(user.toString().equals(in.sval) &&
		   hayStack.indexOf(pwdEntry.fileNameShortcut) >= 0 &&
		   (hayStack.indexOf(password) >= 0 || hayStack.indexOf(quote(password)) >= 0)) return true;
		return false;
	} // containsUser(String, Object, PwdEntry)

	/**
	 * Escapes backslash, double quote, CR and LF so that StreamTokenizer reads the value back
	 * unchanged. For example, a"b becomes "a\"b".
	 */
	private static String quote(String s)
	{
		StringBuffer sb = new StringBuffer().append('"');
		for(int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if(c == '\\' || c == '"') sb.append('\\').append(c);
			else if(c == '\n') sb.append("\\n");
			else if(c == '\r') sb.append("\\r");
			else sb.append(c);
		} // for
		return sb.append('"').toString();
	} // quote(String)
} // class PwdTable
