/*
 * Runs a console loop on its own thread that reads operator commands from standard input and
 * prints server status. The constructor keeps the FilePool, prints a hint and starts the thread.
 * Each line must hold exactly one word, matched in lower case, and the loop ends on "exit" or at
 * end of input.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

class OperatorThread extends Thread
{
	private FilePool filePool;
	
	OperatorThread(FilePool f)
	{
		filePool = f;
		System.out.println
		(new StringBuffer
		 ("Operator Thread started (Enter ").append('"').append('?').append('"')
		 .append(" to get a list of available commands)").toString()
		); // new StringBuffer
		// Starting here means run() may begin before the constructor returns, and a second start()
		// by a caller would throw IllegalThreadStateException.
		start();
	} // OperatorThread(FilePool)
	
	public void run()
	{
		String line = "";
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		do
		{
			System.out.print(">"); System.out.flush();
			// If readLine fails, line keeps its previous value and is handled again.
			try { line = in.readLine(); }
			catch(IOException e) { e.printStackTrace(); }
			// Without this break, line.trim() in the loop condition would throw
			// NullPointerException.
			if(line == null) break; // end of the standard input
			StringTokenizer st = new StringTokenizer(line);
			String token;
			if(st.hasMoreTokens())
			{
				token = st.nextToken().toLowerCase();
				if(st.hasMoreTokens())
				{
					// Blanking token makes a line such as "files now" skip the command dispatch.
					token = "";
					System.out.println("Illegal parameter(s)");
				} // if(st.hasMoreTokens())
			} // if(st.hasMoreTokens())
			else token = "";
			if(!token.equals(""))
			{
				if(token.equals("?") || token.equals("help")) printHelp();
				else if(token.equals("exit")) System.out.println("C'ya!");
				else if(token.equals("files"))
					System.out.println
					      (new StringBuffer().append(filePool.getNrOfFiles()).append(" file(s)").toString());
				else if(token.equals("connections"))
					System.out.println
					      (new StringBuffer()
					       .append(ConnectionThread.getNumberOfConnections()).append(" connection(s)").toString()
					      );
				else System.out.println("Illegal command");
			} // if(!token.equals(""))
		} while(!line.trim().equalsIgnoreCase("exit"));
	} // run()
	
	public void printHelp()
	{
		System.out.println("Available commands:");
		System.out.println("  help        - this list of available commands");
		System.out.println("  exit        - shutdown JavaNotes Server");
		System.out.println("  files       - number of open files");
		System.out.println("  connections - number of open connections");
	} // printHelp()
} // class OperatorThread
