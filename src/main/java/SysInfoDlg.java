/*
 * Builds and shows a dialog that lists a fixed set of Java system properties, the total heap size
 * and the share of free heap memory. Every constructor calls init, which lays out the panels,
 * packs the dialog and makes it visible, so the dialog appears as soon as it is created. The OK
 * button closes it, and the Collect button runs garbage collection and refreshes the free
 * percentage. A window listener disposes the dialog when it is closed, and also when it loses
 * focus if autoCancel is set. freePercent is shared between the initial build and later Collect
 * presses.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A dialog with information about the Java system environment.
 */
public class SysInfoDlg extends Dialog implements ActionListener {

    /** 
     * Set of properties that are of potential interest to application
     * developers.
     */
    private static final String[] properties = {
        // Properties relating to the version of the JRE.
        "java.version", "java.vendor", "java.vendor.url",
        
        // Properties relating to the version of the JRE's class definitions.
        "java.class.version", "java.compiler",        
        
        // Properties relating to the Operating System on which the
        // JRE is running on.
        "os.name", "os.arch", "os.version",        
        
        // Properties relating to the system's configuration.
        "file.separator", "path.separator",
    };

    private boolean autoCancel = false;
    

    private Button          okButton;
    private Button          gcButton;
    private Label           percentLabel;
    private int             freePercent;


    /**
     * Stores the free heap as a whole-number percentage of the current total heap. A null argument
     * falls back to the running JVM's runtime.
     */
    private void updateFreePercent(Runtime runtime) {
    
        if (runtime == null) {
            runtime = Runtime.getRuntime();
        }
        
        // Multiplying by 100L first keeps the arithmetic in long before dividing, so precision is
        // kept. For example, 30 MB free of 120 MB gives 3000/120 = 25. The cast truncates any
        // fraction.
        freePercent = (int) (100L * runtime.freeMemory() / runtime.totalMemory());
    }
    

    public boolean getAutoCancel() {
       return autoCancel;
    }

    public void setAutoCancel(boolean value) {
       autoCancel = value;
    }

    static class SysInfoDlgListener extends WindowAdapter {
        
        private SysInfoDlg owner;
               
        public void windowClosing(WindowEvent e) {
            
            owner.setVisible(false);
            owner.dispose();
        }

        /**
         * Focus loss closes the dialog only while autoCancel is true, so the flag must be set
         * before the user switches away.
         */
        public void windowDeactivated(WindowEvent ev) {
            
            if (owner.autoCancel) {
                owner.setVisible(false);
                owner.dispose();
            }
        }

        SysInfoDlgListener(SysInfoDlg parent) {
            super();
            this.owner = parent;
        }        
    }

    public SysInfoDlg(Frame parent) {
        super(parent);
        this.init();
    }
       
    public SysInfoDlg(Frame parent, boolean modal) {
        super(parent, modal);
        this.init();
    }
       
    public SysInfoDlg(Frame parent, String title) {
        super(parent, title);
        this.init();
    }

    public SysInfoDlg(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        this.init();
    }
        
    private void init() {
    
        this.addWindowListener(new SysInfoDlgListener(this)); 
        GridBagLayout       layout = new GridBagLayout();  
        GridBagConstraints  constr = new GridBagConstraints(); 

        Container panelDlg    = new InsetsPanel(new Insets(15, 20, 15, 20));  
        okButton          = new Button("OK");
        okButton.addActionListener(this);
        
        gcButton          = new Button("Collect");
        gcButton.addActionListener(this);
        
        Container panelButton    = new InsetsPanel(new Insets(15, 0, 0, 0));
        int       numberOfRows   = properties.length;
        Runtime   runtime;
        
        
        panelButton.setLayout(new GridLayout(1, 2, 10, 0));
        panelButton.add(okButton);
        panelButton.add(gcButton);
        
        Panel panelCenter = new Panel();
        // The two extra rows hold the total and free memory lines below the properties. Each row
        // pairs a name with its value.
        panelCenter.setLayout(new GridLayout(numberOfRows + 2, 2));
        
        for (int i = 0; i < numberOfRows; i++) {
            panelCenter.add(new Label(properties[i]));
            String value = System.getProperty(properties[i]);
            // System.getProperty returns null for an unset key, so a placeholder text is shown
            // instead.
            if (value == null) {
                value = "Not specified";
            }
            panelCenter.add(new Label(value));
        }

        runtime = Runtime.getRuntime();              
        panelCenter.add(new Label("total.memory"));
        panelCenter.add(new Label(String.valueOf(runtime.totalMemory()) + " Bytes"));
        panelCenter.add(new Label("free.memory"));
        updateFreePercent(runtime);
        // pack sizes this label from its initial text. The trailing spaces reserve width for the
        // values the Collect button sets later.
        percentLabel = new Label(String.valueOf(freePercent) + " %    ");
        panelCenter.add(percentLabel);
                
        panelDlg.setLayout(layout);
        constr.fill      = GridBagConstraints.NONE;
        constr.anchor    = GridBagConstraints.CENTER;        
        constr.weightx   = 1.0f;
        constr.weighty   = 1.0f;
        constr.gridwidth = GridBagConstraints.REMAINDER;        
        // RELATIVE makes the centre panel the next-to-last row, and the button panel's REMAINDER
        // then takes the last row.
        constr.gridheight= GridBagConstraints.RELATIVE;        
        layout.setConstraints(panelCenter, constr);
        panelDlg.add(panelCenter);

        constr.ipadx   = 0;
        constr.ipady   = 0;
        constr.weightx = 0.0f;
        constr.weighty = 0.0f;        
        constr.gridwidth= 1;        
        constr.gridheight= GridBagConstraints.REMAINDER;        
        layout.setConstraints(panelButton, constr);
        panelDlg.add(panelButton);
        
        this.add(panelDlg);
        this.pack();
        // For a modal dialog this call blocks until the dialog is hidden, so the constructor
        // returns only after it closes.
        this.setVisible(true);        
    }
   
    public void actionPerformed(ActionEvent e) {
        
        // A Button's action command defaults to its label, so this tells Collect apart from OK.
        // Any other command closes the dialog.
        if (e.getActionCommand().equals(gcButton.getActionCommand())) {
            System.gc();
            updateFreePercent(null);
            percentLabel.setText(String.valueOf(freePercent) + " %    ");
        }
        else {
            this.setVisible(false);
            this.dispose();
        }
    }
    
}
