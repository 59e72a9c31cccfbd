import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Accepts connections on its own daemon thread and hands each socket to a new ConnectionThread, up
 * to backlog connections at a time; it starts itself in the constructor.
 */
class ListeningThread extends Thread {
    ListeningThread ( int port, int backlog,
		      PwdTable pwdTable, FilePool filePool) {
	this.pwdTable = pwdTable;
	this.filePool = filePool;
	this.backlog = backlog;
	try {
	    serverListeningSocket =
		new ServerSocket (port, backlog);
	    } catch (IOException e) { fail (e, "Could not start Listening Thread"); }
	System.out.println("Listening Thread using port " + port +
			   " with a maximum of " + backlog + " connections started");
	// Daemon, so an endless accept loop does not keep the program alive on its own.
	setDaemon (true);
	this.start ();
    }

    /**
     * Any failure to open or accept on the socket ends the whole process with exit status 1.
     */
    static void fail (Exception e, String msg) {
	System.err.println (msg + "." + e);
	System.exit (1);
    }

    protected ServerSocket serverListeningSocket;
    private PwdTable pwdTable;
    private FilePool filePool;
    private int backlog; // the maximum of connections at a time
    
    public void run () {
	Socket s;
	try {
	    // Never ends normally; the only exit is an IOException, which terminates the process.
	    for(;;) {
		s = serverListeningSocket.accept ();
		// a client beyond the maximum is refused: its socket is closed at once
		if (ConnectionThread.getNumberOfConnections () >= backlog) {
		    try { s.close (); } catch (IOException e) { }
		    continue;
		}
		new ConnectionThread (s, pwdTable, filePool);
	    }
	} catch (IOException e) { fail (e, "Listening loop failed"); }   
    }
}
