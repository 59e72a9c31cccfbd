/*
 * A message box whose type argument packs three fields: the low four bits pick a button set from
 * btnLabels, the next four an icon, and the next four the default button. init lays out an
 * optional icon or custom component beside a multi-line LabelArea, puts a row of buttons below,
 * and centers the dialog on the screen. Pressing a button records the matching ID constant in
 * choice and closes the dialog. SysInfo is the exception: it opens a system information dialog and
 * leaves this one open. Closing the window, or losing focus with autoCancel set, records IDCANCEL.
 */
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Simple Button Dialog
 */
public class MsgBoxDlg extends Dialog implements ActionListener{
    /**
     * Puts keyboard focus on the default button whenever the dialog opens or is activated, and
     * maps a window close or an auto-cancel to IDCANCEL.
     */
    static class MsgBoxDlgListener extends WindowAdapter {
        public void windowClosing (WindowEvent e) {
            dialog.setChoice (IDCANCEL);
                dialog.setVisible (false);
            dialog.dispose ();
        }
    public void windowOpened (WindowEvent e) {
        dialog.focusBtn.requestFocus ();
    }
    public void windowActivated (WindowEvent e) {
            dialog.focusBtn.requestFocus ();
        }
    public void windowDeactivated (WindowEvent e) {
            // isVisible skips a deactivation that follows a button press, which has already hidden
            // the dialog, so that button's choice is not overwritten.
            if (dialog.autoCancel && dialog.isVisible ()) {
                dialog.setChoice (IDCANCEL);
                dialog.setVisible (false);
                dialog.dispose ();
            }
        }
    MsgBoxDlgListener (MsgBoxDlg db) { this.dialog = db; }
    private MsgBoxDlg dialog;
    }

    /**
     * Each entry is a space-separated list of button labels, indexed by type & TYPEMASK, and each
     * label doubles as the action command checked in actionPerformed. With seven entries, only 0
     * to 6 are valid in the low four bits.
     */
    private static final String[] btnLabels = new String[] {
            "OK",
            "OK SysInfo",
            "OK Cancel",
            "Abort Retry Ignore",
            "Yes No Cancel",
            "Yes No",
            "Retry Cancel",
        };
    private boolean autoCancel = false;
    private Button focusBtn;
    private Frame parent;
    /**
     * Stays IDOK until a button or the window listener sets it.
     */
    private int    choice = IDOK;
    private Component custCtrl;

    public MsgBoxDlg (Frame parent, String label, int type) {
        super (parent);
        this.parent = parent;
        init (label, type);
    }
    public MsgBoxDlg (Frame parent, boolean modal, String label, int type) {
        super (parent, modal);
        this.parent = parent;
        init (label, type);
    }
    public MsgBoxDlg (Frame parent, String title, String label, int type) {
        super (parent, title);
        this.parent = parent;
        init (label, type);
    }
    public MsgBoxDlg (Frame parent, String title, boolean modal, String label, int type) {
        super (parent, title, modal);
        this.parent = parent;
        init (label, type);
    }
    public MsgBoxDlg (Frame parent, String title, boolean modal, String label, Component custCtrl, int type) {
        super (parent, title, modal);
        this.parent = parent;
        this.custCtrl = custCtrl;
        init (label, type);
    }

    private void init (String label, int type) {
        addWindowListener (new MsgBoxDlgListener (this));
        GridBagLayout gridBag = new GridBagLayout ();
        GridBagConstraints constraints = new GridBagConstraints ();

        Container mainPanel = new InsetsPanel (new Insets (15, 20, 15, 20));
        LabelArea labelArea = new LabelArea (label);

        // A component passed to the constructor takes the icon's place, and the icon bits are then
        // ignored; icon values other than the four listed give no icon.
        if (custCtrl == null){
            switch (type & ICONMASK){
                case ICONHAND:
                    custCtrl = new MemoryImageCanvas (HandImage.pixels, 32, 32);
                    break;
                case ICONQUESTION:
                    custCtrl = new MemoryImageCanvas (QuestionImage.pixels, 32, 32);
                    break;
                case ICONEXCLAMATION:
                    custCtrl = new MemoryImageCanvas (ExclamationImage.pixels, 32, 32);
                    break;
                case ICONASTERISK:
                    custCtrl = new MemoryImageCanvas (AsteriskImage.pixels, 32, 32);
                    break;
                default:
                    custCtrl = null;
                    break;
            }
        }
        // Example: YESNOCANCEL | ICONQUESTION | DEFBUTTON2 is 0x124, giving "Yes No Cancel" (three
        // buttons), the question image, and a default index of 0x100 >> 8 = 1, the No button.
        StringTokenizer st = new StringTokenizer (btnLabels [type & TYPEMASK]);
        int ss = st.countTokens ();
        int defButton = (type & DEFMASK) >> 8;
        // A default index past the last button falls back to the first: DEFBUTTON3 with OK gives
        // 2, which becomes 0.
        if (defButton >= ss)
            defButton = 0;
        Button button;
        Container panel = new InsetsPanel (new Insets (15, 0, 0, 0));

        panel.setLayout (new GridLayout (1, ss, 10, 0));
        for (int ii=0; ii<ss; ii++) {
            button = new Button (st.nextToken ());
            button.addActionListener (this);
            panel.add (button);
            if (ii == defButton)
                focusBtn = button;
        }

        mainPanel.setLayout (gridBag);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1;
        constraints.weighty = 1;
        // The icon takes the relative column and the label takes the remainder, so both share the
        // top row; without an icon the label fills that row alone.
        constraints.gridheight = GridBagConstraints.RELATIVE;
        if (custCtrl != null) {
            constraints.gridwidth = GridBagConstraints.RELATIVE;
            gridBag.setConstraints (custCtrl, constraints);
            mainPanel.add (custCtrl);
        }

        constraints.insets = new Insets (0, 15, 0, 15);        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBag.setConstraints (labelArea, constraints);
        mainPanel.add (labelArea);
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets (0, 0, 0, 0);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        // The button panel takes the last row.
        constraints.gridheight = GridBagConstraints.REMAINDER;
        gridBag.setConstraints (panel, constraints);
        mainPanel.add (panel);

        add (mainPanel);
        pack ();
        setResizable (false);
        // Centering comes after pack, since only then is the dialog's size known: a 300x150 dialog
        // on a 1024x768 screen goes to (362, 309).
        Dimension displaySize =
            Toolkit.getDefaultToolkit ().getScreenSize ();
        setLocation (
                (displaySize.width - getSize ().width) / 2,
                (displaySize.height - getSize ().height) / 2
            );
    }

    public void    actionPerformed (ActionEvent evt) {
        String    actionCommand = evt.getActionCommand ();

        // SysInfo keeps this dialog open and passes autoCancel on to the new dialog.
        if (actionCommand.equals ("SysInfo")) {
            SysInfoDlg     sidlg = new SysInfoDlg (parent, "System Information", isModal ());
            if (autoCancel)    sidlg.setAutoCancel (true);
            return;
        }
        // Any label not listed here, which means Cancel, maps to IDCANCEL.
        if      (actionCommand.equals ("OK"))         choice = IDOK;
        else if (actionCommand.equals ("Abort"))    choice = IDABORT;
        else if (actionCommand.equals ("Retry"))    choice = IDRETRY;
        else if (actionCommand.equals ("Ignore"))    choice = IDIGNORE;
        else if (actionCommand.equals ("Yes"))        choice = IDYES;
        else if (actionCommand.equals ("No"))        choice = IDNO;
        else                                            choice = IDCANCEL;
        setVisible (false);
        dispose ();
    }

    public int      getChoice () { return choice; }
    public void        setChoice (int choice) { this.choice = choice; }
    public boolean    getAutoCancel () { return autoCancel; }
    public void        setAutoCancel (boolean autoCancel) { this.autoCancel = autoCancel; }

// Constants
    public static final int    OK                    = 0x00000000,
                            OKSYSINFO            = 0x00000001,
                            OKCANCEL            = 0x00000002,
                            ABORTRETRYIGNORE    = 0x00000003,
                            YESNOCANCEL            = 0x00000004,
                            YESNO                = 0x00000005,
                            RETRYCANCEL            = 0x00000006,
                            TYPEMASK            = 0x0000000F;
    /**
     * ICONINFORMATION and ICONSTOP are aliases of ICONASTERISK and ICONHAND.
     */
    public static final int    ICONHAND            = 0x00000010,
                            ICONQUESTION        = 0x00000020,
                            ICONEXCLAMATION    = 0x00000030,
                            ICONASTERISK        = 0x00000040,
                            ICONMASK            = 0x000000F0,
                            ICONINFORMATION    = ICONASTERISK,
                            ICONSTOP            = ICONHAND;
    public static final int    DEFBUTTON1        = 0x00000000,
                            DEFBUTTON2        = 0x00000100,
                            DEFBUTTON3        = 0x00000200,
                            DEFMASK                = 0x00000F00;
    /**
     * The result IDs start at 1, so none of them is 0.
     */
    public static final int    IDOK                 = 1,
                            IDCANCEL            = 2,
                            IDABORT                = 3,
                            IDRETRY                = 4,
                            IDIGNORE            = 5,
                            IDYES                 = 6,
                            IDNO                 = 7;
}

//EOF
