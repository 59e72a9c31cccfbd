import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class handles one client connection in its own thread.
 * 
 * Instances of this class establish the output stream (DataOutputStream) and
 * the input stream (DataInputStream) of the socket during the constructing and
 * then begin their work: requests of the client are passed to a
 * <code>FileDatabase</code> and the replies are sent back.
 */

class ConnectionThread extends Thread {

    // internal class variable
    private static int numberOfConnections = 0;

    // object attributes
    private Socket s;

    /**
     * The input and output streams stay null if setup failed in the constructor; the thread is
     * then never started.
     */
    private DataInputStream in;

    private DataOutputStream out;

    private Vector outVector;

    private Vector inVector;

    private PwdTable pwdTable;

    private FilePool filePool;

    // we need an instance of class FileDatabase for this client
    private FileDatabase fdb;

    /**
     * The constructor creates the input and output streams and calls the start
     * method.
     */
    ConnectionThread(Socket socket, PwdTable _pwdTable, FilePool _filePool) {
        s = socket;
        pwdTable = _pwdTable;
        filePool = _filePool;
        try {
            in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
        } catch (IOException e) {
            try {
                s.close();
            } catch (IOException e2) {
            }
            ;
            System.err.println("Unable to set up socket streams." + e);
            // The thread is not started, so a failed connection does not increase the connection
            // count.
            return;
        }

        // creates the vectors
        inVector = new Vector();
        outVector = new Vector();

        // open a FileDatabase
        fdb = new FileDatabase(pwdTable, filePool);

        // counted here on the listening thread, so its next accept already sees this connection
        synchronized (ConnectionThread.class) {
            numberOfConnections++;
        }

        // starts a thread and call its run() method; unlike the listening thread that creates
        // it, a connection keeps the server alive until the client ends its session
        setDaemon(false);
        start();
    }

    /**
     * Returns the numberOfConnections.
     */
    public static synchronized int getNumberOfConnections() {
        return numberOfConnections;
    }

    /**
     * Run method for the new spawned thread. Reads the requests of the client,
     * passes them to the FileDatabase and sends the replies until the session
     * ends.
     */
    public void run() {
        boolean run = true;

        try {
            while (run) {
                // receive the vector from input streams
                receiveVector();

                // prepare the response vector
                outVector.removeAllElements();

                // get the first element from received vector which is a
                // RequestHeader object
                RequestHeader req = (RequestHeader) inVector.elementAt(0);

                // analyse the request type
                switch (req.getRequestType()) {
                case RequestHeader.LOGIN:
                    fdb.loginCyphered(req.getUser(), req.getPasswd());
                    outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    break;
                case RequestHeader.CHANGEPASSWD:
                    fdb.changePasswdCyphered(req.getPasswd());
                    outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    break;
                case RequestHeader.GETUSERS:
                    // helping variable
                    String users[] = fdb.getUsers();
                    if (fdb.failed()) {
                        outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    } else {
                        outVector.addElement(new ReplyHeader(users));
                    }
                    break;
                case RequestHeader.GETDATES: {
                    // helping variable
                    Enumeration iter = fdb.getDates(req.getUser(),
                            req.getFrom(), req.getTo(), req.isPeriodical());
                    if (fdb.failed() || iter == null) {
                        outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    } else {
                        ReplyHeader replHead = new ReplyHeader();
                        // The header says whether entries follow. Each entry marks itself last
                        // when the iterator ends, so the client knows when to stop reading.
                        if (iter.hasMoreElements())
                            replHead.setLastInSeq(false);
                        outVector.addElement(replHead);
                        Streamable s;
                        while (iter.hasMoreElements()) {
                            s = (Streamable) iter.nextElement();
                            s.setLastInSeq(!iter.hasMoreElements());
                            outVector.addElement(s);
                        }
                    }
                    break;
                }
                case RequestHeader.GETMESSAGES: {
                    // helping variable
                    Enumeration iter = fdb.getMessages();
                    if (fdb.failed() || iter == null) {
                        outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    } else {
                        ReplyHeader replHead = new ReplyHeader();
                        if (iter.hasMoreElements())
                            replHead.setLastInSeq(false);
                        outVector.addElement(replHead);
                        Streamable s;
                        while (iter.hasMoreElements()) {
                            s = (Streamable) iter.nextElement();
                            s.setLastInSeq(!iter.hasMoreElements());
                            outVector.addElement(s);
                        }
                    }
                    break;
                }
                case RequestHeader.PUTDATE:
                    // The put request must carry exactly the header and one CalendarEntry.
                    if (inVector.size() != 2) {
                        // client has sent a wrong number of arguments
                        outVector
                                .addElement(new ReplyHeader(
                                        "Protocol error\n"
                                                + "Illegal number of arguments for putDate method"));
                    } else {
                        fdb.putDate((CalendarEntry) inVector.elementAt(1));
                        outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    }
                    break;
                case RequestHeader.DELETEDATE:
                    if (inVector.size() != 2) {
                        // client has sent a wrong number of arguments
                        outVector
                                .addElement(new ReplyHeader(
                                        "Protocol error\n"
                                                + "Illegal number of arguments for deleteDate method"));
                    } else {
                        fdb.deleteDate((CalendarEntry) inVector.elementAt(1),
                                req.isForAll());
                        outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    }
                    break;
                case RequestHeader.UPDATEDATE:
                    // The update request must carry the header, the old entry and the new entry,
                    // in that order.
                    if (inVector.size() != 3) {
                        // client has sent a wrong number of arguments
                        outVector
                                .addElement(new ReplyHeader(
                                        "Protocol error\n"
                                                + "Illegal number of arguments for updateDate method"));
                    } else {
                        fdb.updateDate((CalendarEntry) inVector.elementAt(1),
                                (CalendarEntry) inVector.elementAt(2), req
                                        .isForAll());
                        outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    }
                    break;
                case RequestHeader.LOGOUT:
                    fdb.logout();
                    outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    break;
                case RequestHeader.ENDSESSION:
                    fdb.endSession();
                    outVector.addElement(new ReplyHeader(fdb.getErrorMsg()));
                    // The reply is still sent below before the loop ends and the socket is closed.
                    run = false;
                    break;
                default:
                    outVector
                            .addElement(new ReplyHeader("Protocol error\n"
                                    + "Client has sent a unknown request"));
                    break;
                }

                // send the response vector to client
                sendVector();
            }
        } catch (IOException e) {
        } finally {
            // close the socket
            try {
                // Any IOException, including a client disconnect, ends the session silently; the
                // socket is always closed.
                s.close();
            } catch (IOException ie) {
            }
        }

        // Guard that keeps the count from going negative.
        synchronized (ConnectionThread.class) {
            if (numberOfConnections > 0)
                numberOfConnections--;
        }
    }

    /** Sends the complete vector outVector to output streams. */
    private void sendVector() throws IOException {
        // write vector elements into output streams
        int size = outVector.size();
        for (int i = 0; i < size; i++) {
            ((Streamable) outVector.elementAt(i)).outputTo(out);
        }
        out.flush();
    }

    /** Receives to input streams and fills the complete vector inVector. */
    private void receiveVector() throws IOException {
        // there must be at least one element in a vector
        boolean first = true;
        // and vector has to be cleared
        inVector.removeAllElements();

        // Reads a RequestHeader first and then CalendarEntries until one has its last-in-sequence
        // flag set; a header flagged as last ends the request by itself.
        do {
            if (first) {
                inVector.addElement(new RequestHeader(in));
                first = false;
            } else {
                inVector.addElement(new CalendarEntry(in));
            }
        } while (!((Streamable) inVector.elementAt(inVector.size() - 1))
                .isLastInSeq());
    }

}
