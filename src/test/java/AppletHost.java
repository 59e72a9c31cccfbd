import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Example applet host, not part of JavaNotes: no browser with applet support runs on Java 17, so
 * this class does the host's part. It hands the parameters given as name=value arguments (port,
 * helpindex) to a new JavaNotes applet loaded from http://localhost/, puts it in a frame, calls
 * init() and start(), and prints every document the applet asks it to show. Closing the frame
 * calls stop() and destroy(), as a browser does when it leaves the page, and ends the host.
 * <p>
 * usage: java AppletHost port=4711 [helpindex=index.html]
 */
public class AppletHost implements AppletStub, AppletContext {
    private Hashtable params = new Hashtable();
    private Applet applet;
    private URL base;

    public AppletHost(String[] args, Applet applet) throws Exception {
        for (int i = 0; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            // Only name=value arguments count. One without '=', or starting with it, is skipped.
            // The value keeps any later '=', and a repeated name keeps its last value.
            if (eq > 0) params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        this.applet = applet;
        base = new URL("http://localhost/");
        // Set before init() so that getParameter already answers during init.
        applet.setStub(this);
    }

    public static void main(String[] args) throws Exception {
        Applet applet = new JavaNotes();
        new AppletHost(args, applet);
        Frame frame = new Frame("Applet host: JavaNotes");
        frame.add(applet);
        applet.setSize(640, 480);
        applet.init();
        frame.pack();
        // The frame is set to 660x520 around the 640x480 applet after pack.
        frame.setSize(660, 520);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // finally ends the process even when stop() or destroy() throws.
                try { applet.stop(); applet.destroy(); }
                finally { System.exit(0); }
            }
        });
        frame.setVisible(true);
        // start() follows init() and runs only once the frame is showing.
        applet.start();
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return base; }
    public URL getCodeBase() { return base; }
    /**
     * A name not given as an argument yields null.
     */
    public String getParameter(String name) { return (String) params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return applet.getToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration getApplets() { Vector v = new Vector(); v.addElement(applet); return v.elements(); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * Only printed. Callers find the request by reading this line on standard output.
     */
    public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " in " + target); }
    public void showStatus(String status) { System.out.println(status); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator getStreamKeys() { return new Vector().iterator(); }
}
