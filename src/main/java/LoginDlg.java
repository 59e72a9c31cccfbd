/*
 * A modal or modeless login dialog that asks for a user name and a masked password, with OK and
 * Cancel buttons. Its window listener and its button handler both hide and dispose the dialog. The
 * canceled flag tells the caller which way it closed: it is set by Cancel, by closing the window,
 * or, when autoCancel is on, by losing focus while visible. OK stays disabled until the user field
 * holds at least one character, tracked by the text listener on that field, and the caller reads
 * the entered values through getUser and getPasswd.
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
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Simple login Dialog
 */
public class LoginDlg extends Dialog implements ActionListener, TextListener {
    /**
     * Window listener bound to one dialog; as a nested class it reaches the dialog's private
     * autoCancel flag directly.
     */
    static class LoginDlgListener extends WindowAdapter {
        public void windowClosing (WindowEvent e) {
            dialog.setCanceled (true);
                dialog.setVisible (false);
            dialog.dispose ();
        }
    public void windowDeactivated (WindowEvent e) {
        // isVisible skips a deactivation that follows an OK or Cancel press, which has already
        // hidden the dialog; without it, the flag left by that button would be overwritten with
        // true.
        if (dialog.autoCancel && dialog.isVisible ()) {
                dialog.setCanceled (true);
                dialog.setVisible (false);
                dialog.dispose ();
            }
        }
    LoginDlgListener (LoginDlg db) { this.dialog = db; }
    private LoginDlg dialog;
    }
    
    private boolean        canceled = false, autoCancel = false;

    private Button        okButton, cancelButton;
    private TextField            userText, passwdText;

    public LoginDlg (Frame parent) {
        super (parent);
        init ();
    }
    public LoginDlg (Frame parent, boolean modal) {
        super (parent, modal);
        init ();
    }
    public LoginDlg (Frame parent, String title) {
        super (parent, title);
        init ();
    }
    public LoginDlg (Frame parent, String title, boolean modal) {
        super (parent, title, modal);
        init ();
    }

    /**
     * Built once per constructor: the fields sit in a 2x2 grid above a one-row button panel, both
     * placed in a GridBagLayout panel.
     */
    private void init () {
        addWindowListener (new LoginDlgListener (this));
        GridBagLayout    gridBag = new GridBagLayout ();
        GridBagConstraints constraints = new GridBagConstraints ();
        Container            mainPanel = new InsetsPanel (
                new Insets (15, 20, 15, 20)
            );
        Container            panel;
        Panel fieldPanel;

        // Add the Buttons
        // mainPanel must be managed by GridBagLayout
        okButton = new Button ("OK");
        // OK starts disabled because the user field starts empty; textValueChanged enables it.
        okButton.setEnabled (false);
        okButton.addActionListener (this);
        cancelButton = new Button ("Cancel");
        cancelButton.addActionListener (this);
        panel = new InsetsPanel (
                new Insets (15, 0, 0, 0)
            );
        panel.setLayout (
                new GridLayout (
                    1, 2,
                    10, 0
                )
            );
        panel.add (okButton);
        panel.add (cancelButton);

        // Only the user field gets the text listener, so the password may still be empty when OK
        // is pressed.
        userText     = new TextField ("", 15); userText.addTextListener (this);
        passwdText = new TextField ("", 15); passwdText.setEchoChar ('*');
        fieldPanel = new Panel();
        fieldPanel.setLayout( new GridLayout( 2,2 ) );
        fieldPanel.add (new Label ("User:"));       fieldPanel.add (userText);
        fieldPanel.add (new Label ("Password:"));   fieldPanel.add (passwdText);

        mainPanel.setLayout (gridBag);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        // RELATIVE: the fields take all rows but the last, and the buttons with REMAINDER take
        // the last.
        constraints.gridheight = GridBagConstraints.RELATIVE;
        gridBag.setConstraints (fieldPanel, constraints);
        mainPanel.add (fieldPanel);

        constraints.ipadx = 0;
        constraints.ipady = 0;
        // Weights drop to 0 for the buttons, so any extra space goes to the field row.
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = GridBagConstraints.REMAINDER;
        gridBag.setConstraints (panel, constraints);
        mainPanel.add (panel);

        add (mainPanel);
        pack ();
    }

    public void    actionPerformed (ActionEvent evt) {
        // OK leaves canceled as it was, so it stays false unless it was set earlier through
        // setCanceled.
        if (evt.getActionCommand ().equals ("Cancel")) canceled = true;
        setVisible (false);
        dispose ();
    }

    public void    textValueChanged (TextEvent evt) {
        okButton.setEnabled (userText.getText ().length () >= 1);
    }

    public boolean    getCanceled () { return canceled; }
    public void        setCanceled (boolean canceled) { this.canceled = canceled; }
    public boolean    getAutoCancel () { return autoCancel; }
    public void        setAutoCancel (boolean autoCancel) { this.autoCancel = autoCancel; }
    public String        getUser () { return userText.getText (); }
    public void        setUser (String user) { userText.setText (user); }
    public String        getPasswd () { return passwdText.getText (); }
    public void        setPasswd (String passwd) { passwdText.setText (passwd); }
}

//EOF
