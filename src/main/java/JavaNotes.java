import java.applet.Applet;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Java Notes
 * <p>
 * This is the main class of the JavaNotes client.
 * It implements an Applet and can also be used as a stand-alone program,
 * either with a local FileDatabase or connected to a JavaNotesServer.
 * </p><p>
 * Usage:
 * <div><pre>
 * usage: java JavaNotes [-s] [-v:int][-h:Host] [-p:Port][-f:Pwdfile] [-d:Datadir]
 *        host and port must be spezified except in standalone mode (-s)
 *        the size of the scroll panes is adjustable by using the -v parameter
 *        -e:cmdline can execute a helper application for displaying the help index
 * </pre></div>
 * </p>
 */
public class JavaNotes extends Applet implements Runnable {
    /**
     * The usage message printed for invalid or missing command line parameters.
     */
    final static String USAGE = "usage: java JavaNotes [-s] [-v:int][-h:Host] [-p:Port][-f:Pwdfile] [-d:Datadir]\n" +
                 "       host and port must be spezified except in standalone mode (-s)\n" +
                 "       the size of the scroll panes is adjustable by using the -v parameter\n" +
                 "       -e:cmdline can execute a helper application for displaying the help index";
    /**
     * This parameter-error-message is generated, if a parameter
     * on the command line appears twice.
     */
    final static String DUP_PAR = "Duplicate parameter";
    /**
     * This file-error-message is generated, if a file,
     * which is expected to exist, does not exist or
     * is not readable.
     */
    final static String INV_FILE = " is not an existing readable file";
    /**
     * This file-error-message is generated, if a directory,
     * which is expected to exist, does not exist or
     * is not readable.
     */
    final static String INV_DIR = " is not an existing readable directory";
    /**
     * This parameter-error-message is generated, if a
     * number on the command line cannot be read.
     */
    final static String INV_NUM = "Invalid number format in ";
    /**
     * This parameter-error-message is generated, if the
     * port parameter is missing in the html page.
     */
    final static String NO_PORT = "Port parameter not specified in HTML page";
    /**
     * The default name of the file containing the user names and passwords.
     */
    final static String DEF_PWD = "passwd";
    /**
     * The home directory of the data database. Default is the currect 
     * directory <code>"."</code>.
     */
    final static String DEF_DIR = ".";
    /**
     * This is the default vertical size of the scroll panes
     * in the standalone mode.
     */
    final static int DEF_VSIZE = 350;
    /**
     * This is the smallest vertical size of the scroll panes.
     */
    final static int MIN_VSIZE = 100;
    /**
     * This is the biggest vertical size of the scroll panes.
     */
    final static int MAX_VSIZE = 800;
    /**
     * If an applet is used, this constant is subtracted from
     * the height of the applet to get the size of the document viewers.
     */
    final static int DIFF_VSIZE = 120;
    /**
     * This string is used to generate the doc version string.
     */
    final static String DOC_TYPE = "JavaNotes Server";
    /**
     * This string is used to generate the doc version string.
     */
    final static String DOC_REL = "1.0";
    /**
     * The first part of the copyright info.
     */
    final static String COPY_R1 = "JavaNotes 1.0.1";
    /**
     * The copyright line printed on the console.
     */
    final static String COPY_R2 = "(C) by Sample Author 1998";
    /**
     * The copyright line returned as applet info.
     */
    final static String COPY_R3 = "(C) by Sample Author 1998";
    /**
     * The title of the main frame.
     */
    private final static String FRAME_TITLE = "Java Notes";
    /**
     * The interval in milliseconds between two updates of the GUI.
     */
    private final static int UPDATE_SPEED = 10000;

    /**
     * The applet flag is set in the attribute <em>inApplet</em>.
     * It is used in several methods to show the differences of the modes
     * <em>standalone</em> and <em>applet</em>.
     */
    private static boolean inApplet= true;
    /**
     * The standalone mode is activated by adding the standalone parameter
     * to the command line. A FileDatabase is used in this mode.
     * @see	JavaNotes#init
     */
    private static boolean inStandalone= false;
    /**
     * This flag is set if the applet parameters are invalid.
     */
    private static boolean initFail= false;
    /**
     * In the standalone mode the name of the password file is read from
     * the commandline. The default name is taken from the constant {@link #DEF_PWD DEF_PWD}.
     */
    private static String pwdFilename= null;
    /**
     * The data directory is read from the commandline.
     * It is only used in the standalone mode.
     * The default data directory is generated with the constant {@link #DEF_DIR DEF_DIR}.
     */
    private static String dataDir= null;
    /**
     * The host name of the server. It is read from the command line or,
     * in the applet mode, taken from the code base.
     * The host name is not relevant for the FileDatabase.
     */
    private static String host= null;
    /**
     * The port parameter ist read from the html page in applets. In the standalone mode 
     * it must be read from the commandline. There is no default value allowed.
     * The port parameter is not relevant for the FileDatabase.
     */
    private static int port= -1;
    /**
     * The vertical size of the scroll panes can be fixed in the commandline
     * using the parameter <code>-v:int</code>.
     */
    private static int vSize= -1;
    /**
     * The help index, read from the parameter <code>-e:</code> or the
     * applet parameter <code>helpindex</code>.
     */
    private static String helpDoc= null;
    /**
     * The command line parameter are copied into an attibute.
     * If an applet is started this attribute remains <code>null</code>
     * and no parameters are read.
     */
    private static String[] args= null;
    /**
     * The frame of the standalone mode is declared here as class
     * atribute to be able to issue dialogs in the initialization
     * phase without passing a parameter.
     */
    private static Frame frame= null;
    /**
     * The progress bar for the loading process is created
     * at the beginning of the main method. Only in the
     * standalone mode this bar is used.
     */
    private static ConsoleProgressBar progress;

    /**
     * This is the main panel of the program.
     */
    private JavaNotesGUI gui;
    /**
     * The database that is used by the program.
     */
    private CalendarDatabase cDatabase;
    /**
     * This thread updates the GUI periodically.
     */
    private Thread thread;
    /**
     * This flag is set while the applet is active and the GUI
     * should be updated.
     */
    private boolean makeUpdate;

    /**
     * Starts JavaNotes as an application in its own frame.
     * <div><pre>
     * usage: java JavaNotes [-s] [-v:int][-h:Host] [-p:Port][-f:Pwdfile] [-d:Datadir]
     *        host and port must be spezified except in standalone mode (-s)
     *        the size of the scroll panes is adjustable by using the -v parameter
     *        -e:cmdline can execute a helper application for displaying the help index
     * </pre></div>
     * <ul>
     * 	<li><b>-s</b> standalone mode (uses the FileDatabase)
     * 	<li><b>-h:Host</b> only necessary for the WebDatabase
     * 	<li><b>-p:Port</b> only necessary for the WebDatabase.
     * 	<li><b>-f:Pwdfile</b> the password file for the FileDatabase, default <code>passwd</code>.
     * 	<li><b>-d:Datadir</b> the data directory for the FileDatabase, default <code>.</code>.
     * 	<li><b>-v:vSize</b> the size of the scroll panes, limited to
     * 		<code>100 &lt;= vsize &lt;= 800</code>, default <code>350</code>.
     *	<li><b>-e:cmdline</b> a helper application for displaying the help index.
     * </ul>
     *
     * @param args	the command line parameters
     */
    public static void main(String[] args) {
        System.out.print(COPY_R1 + " " + COPY_R2 + "\n");
        // The progress bar has 8 steps in total; the inc() calls below add up to exactly 8 before
        // it is disposed.
        progress= new ConsoleProgressBar("Loading ",8);
        progress.inc(1);
        // This must be set before init() runs, because readArgs() chooses between command line and
        // applet parameters based on it.
        inApplet= false;
        JavaNotes.args= args;
        JavaNotes jn= new JavaNotes();
        progress.inc(1);
        frame=new Frame(FRAME_TITLE);
        frame.setSize(300,200);
        // The applet is added to the frame before init() so that init() can add its components to
        // a panel that already has a parent.
        frame.add(jn);
        jn.init();
        progress.inc(2);
        frame.pack();
        progress.inc(1);
        frame.show();
        progress.inc(2);
        jn.start();
        progress.inc(1);
        progress.dispose();
    }

    /**
     * Reads the parameters from the command line in the standalone mode
     * or from the HTML page in the applet mode.
     * <ul>
     * <li>from the command line: <code>-s</code>, <code>-h:</code>, <code>-p:</code>,
     *     <code>-f:</code>, <code>-d:</code>, <code>-v:</code> and <code>-e:</code>
     * <li>from the HTML page:
     *     <ol>
     *     <li><b>port</b> must be given and must be numeric
     *     <li><b>helpindex</b> is optional.
     *     </ol>
     * </ul>
     */
    private void readArgs() {
        if (inApplet) {//in the applet mode the applet parameters are read with getParameter()
            helpDoc= getParameter("helpindex");//optional
            String portParam= getParameter("port");//necessary
            if (portParam == null) {
                add(new Label("Error: " + NO_PORT));
                initFail= true;
            }
            else {
                // A missing, non-numeric or negative port sets initFail and shows a label instead
                // of exiting, because an applet must not call System.exit; init() then stops
                // before it creates the WebDatabase.
                try { port= Integer.parseInt(portParam); }
                catch (NumberFormatException ex) { port= -1; }
                if (port < 0) {
                    add(new Label("Error: " + INV_NUM + "port parameter"));
                    initFail= true;
                }
            }
            // In applet mode the server host is always the host the applet was loaded from.
            host= getCodeBase().getHost();
            // The scroll pane height follows the applet height minus 120, e.g. an applet 500
            // pixels high gives 380; only the lower bound of 100 is applied here, so a tall applet
            // can exceed the 800 limit used on the command line.
            vSize= getSize().height - DIFF_VSIZE;
            if (vSize<MIN_VSIZE) vSize= MIN_VSIZE;
        }
        else {//in the standalone mode (inApplet == false) the parameters are taken from the command line
            for (int i=0; i<args.length; i++) {
                if (args[i].equals("-s")) {
                    if (inStandalone) { fail(null, DUP_PAR); }
                    inStandalone= true;
                }
                else if (args[i].startsWith("-h:")) {
                    if (host != null) { fail(null, DUP_PAR); }
                    host= args[i].substring(3);
                }
                else if (args[i].startsWith("-e:")) {
                    if (helpDoc != null) { fail(null, DUP_PAR); }
                    helpDoc= args[i].substring(3);
                }
                else if (args[i].startsWith("-p:")) {
                    // Port starts at -1, so a second "-p:" is detected as a duplicate only if the
                    // first one parsed to a non-negative value; a first "-p:" that failed to parse
                    // has already exited through fail().
                    if (port >= 0) { fail(null, DUP_PAR); }
                    try { port= Integer.parseInt(args[i].substring(3)); }
                    catch (NumberFormatException ex) { port= -1; }
                    if (port < 0) { fail(null, INV_NUM + '"' + args[i] + '"' ); }
                }
                else if (args[i].startsWith("-f:")) {
                    if (pwdFilename != null) { fail(null, DUP_PAR); }
                    pwdFilename= args[i].substring(3);
                }
                else if (args[i].startsWith("-d:")) {
                    if (dataDir != null) { fail(null, DUP_PAR); }
                    dataDir= args[i].substring(3);
                }
                else if (args[i].startsWith("-v:")) {
                    // vSize starts at -1 and is clamped into 100..800 once read, so any later
                    // "-v:" sees a value of at least 100 and is reported as a duplicate.
                    if (vSize >= 0) { fail(null, DUP_PAR); }
                    try { vSize= Integer.parseInt(args[i].substring(3)); }
                    catch (NumberFormatException ex) { vSize= -1; }
                    // A negative number is rejected like a non-numeric one, because -1 is the "not
                    // given" marker; fail() exits, so the clamping below only runs for values of 0
                    // or more, e.g. 50 becomes 100 and 2000 becomes 800.
                    if (vSize < 0) { fail(null, INV_NUM + '"' + args[i] + '"' ); }
                    if (vSize < MIN_VSIZE) { vSize= MIN_VSIZE; }
                    if (vSize > MAX_VSIZE) { vSize= MAX_VSIZE; }
                }
                else {
                    System.out.println(USAGE);
                    System.exit(0);
                }
            }
            // Only standalone mode may leave host or port unset; a network client with port still
            // -1 or no host prints the usage text and exits before any connection is attempted.
            if (!inStandalone && (host == null || port < 0)) {
                System.out.println(USAGE);
                System.exit(0);
            }
            // Defaults are filled in only after the loop, so the duplicate checks above can use
            // null and -1 to mean "not given yet".
            if (pwdFilename == null) { pwdFilename= DEF_PWD; }
            if (dataDir == null) { dataDir= DEF_DIR; }
            if (vSize < 0) { vSize= DEF_VSIZE; }
        }
    }

    /**
     * The <code>init()</code> method of the JavaNotes class.
     * Depending on the mode, choosen in the <code>-s</code> parameter,
     * the FileDatabase or the WebDatabase is created.
     * Then the GUI is created and added, and the update thread is started.
     */
    public void init() {
        readArgs();
        if (initFail) return;
        if (inStandalone) {
            File pwdFile= new File(pwdFilename);
            // The password file and data directory are both checked before the database is built;
            // fail() exits at once, so no database is created from a missing or unreadable path.
            if (!pwdFile.exists() || !pwdFile.isFile() || !pwdFile.canRead())
                fail(null, '"'+pwdFilename+'"' + INV_FILE);
            // create database object for local use (standalone databasetype)
            File dataDirFile= new File(dataDir);
            if (!dataDirFile.exists() || !dataDirFile.isDirectory() || !dataDirFile.canRead())
                fail(null, '"'+dataDir+'"' + INV_DIR);
            try {// this Database uses the classes PwdTable and FilePool
                // password file for check during login
                PwdTable pwd= new PwdTable(pwdFile);
                FilePool fPool= new FilePool(new DocVer(DOC_TYPE,DOC_REL),dataDirFile);
                cDatabase= new FileDatabase(pwd,fPool);
            }
            catch (IOException ex) { fail(ex, "Could not load user information"); }
        }
        else { // connect to the server
            try { cDatabase= new WebDatabase(new Socket(host,port)); }
            catch (IOException ex) { fail(ex, "Could not connect to JavaNotesServer"); }
        }
        // In applet mode no frame exists yet, but JavaNotesGUI needs one as a parent for dialogs,
        // so a hidden frame is created here.
        if (frame == null) { frame= new Frame(FRAME_TITLE); }
        if (!inApplet) {
            // set the icon for the frame (taken from the DukeImagePixmap)
            frame.setIconImage(createImage(new MemoryImageSource(32, 32, DukeImagePixmap.PIXELS, 0, 32)));
            // close button of frame should cause exit
            frame.addWindowListener(new QuitListener(this));
        }
        gui= new JavaNotesGUI(cDatabase,frame,inApplet,vSize,helpDoc);
        // add the main panel to the applet (a grid layout adapts automatically to the size)
        setLayout(new GridLayout(1,1));
        add(gui);
        // The update thread starts in init() but does nothing until start() sets makeUpdate, so
        // the GUI is not refreshed before it is shown.
        thread= new Thread(this);
        // updates wait until start() is called
        makeUpdate= false;
        thread.start();
    }

    /**
     * This method returns the copyright info as a <code>String</code>.
     *
     * @return	copyright information
     */
    public String getAppletInfo() { return COPY_R1 + "\n" + COPY_R3; }

    /**
     * This method returns the parameter info for the applet.
     *
     * @return	all parameter info
     */
    public String[][] getParameterInfo() {
        String[][] info= {
            // parameter name, type, description
            { "port", ">0", "port number of the JavaNotes Server" },
            { "helpindex", "existing html file", "the index of the JavaNotes Help System" }
        };
        return info;
    }

    /**
     * This method is called when the applet is visited by the user. 
     * It enables the periodic updates of the GUI.
     */
    public void start() {
        makeUpdate= true;
    }

    /**
     * This method is called when the applet is left by the user. 
     * It disables the periodic updates of the GUI.
     */
    public void stop() {
        makeUpdate= false;
    }

    /**
     * Updates the GUI every {@link #UPDATE_SPEED UPDATE_SPEED} milliseconds
     * while updates are enabled.
     */
    public void run() {
        while (thread == Thread.currentThread()) {
            // An interrupt only shortens the current wait; the loop runs until destroy() releases
            // the thread or the program exits.
            try { Thread.currentThread().sleep(UPDATE_SPEED); }
            catch(InterruptedException ex) { }
            // makeUpdate is read by this thread and written by start() and stop() from other
            // threads without synchronisation, so a change may take effect one cycle of 10 seconds
            // late.
            if (makeUpdate) { gui.updateNow(); }
       }
    }

    /**
     * This method is called when the applet is destroyed. 
     * It ends the update thread, executes a logout and ends the session;
     * errors are printed on the console.
     */
    public void destroy() {
        // An applet whose init() failed has neither a database nor an update thread.
        if (initFail) return;
        thread= null;
        // Logout comes before endSession, and each step's error message is read straight after
        // that step so the two failures are reported separately; an error on logout does not stop
        // the session from being ended.
        cDatabase.logout();
        String errMsg= cDatabase.getErrorMsg();
        if (errMsg != null) System.err.println("Error on logout:\n"+errMsg);
        cDatabase.endSession();
        errMsg= cDatabase.getErrorMsg();
        if (errMsg != null) System.err.println("Error on end of session:\n"+errMsg);
        Assert.out.println("JavaNotes: destroy executed");
    }

    /**
     * Prints an error message and exits the program.
     *
     * @param ex	error exception, may be <code>null</code>
     * @param msg	message
     */
    private static void fail(Exception ex, String msg) {
        // Exit status 1 marks a startup error, unlike the status 0 used after printing the usage
        // text.
        if (ex == null) { System.err.println(msg); }
        else { System.err.println(msg + "." + ex); }
        System.exit(1);
    }

    /**
     * The listener when the frame is closed for exiting the program.
     * It is only used in the standalone mode.
     */
    static class QuitListener extends WindowAdapter {
        private JavaNotes notes;
        /**
         * Closing the window only disposes it; the cleanup and exit are done in windowClosed,
         * which runs after the dispose.
         */
        public void windowClosing(WindowEvent ev) { ev.getWindow().dispose(); }
        public void windowClosed(WindowEvent ev) {
            // stop() halts the GUI updates before destroy() logs out, so no update runs against a
            // database whose session is ending.
            notes.stop();
            notes.destroy();
            System.exit(0);
        }
        QuitListener(JavaNotes notes) { this.notes=notes; }
    }
}
