import java.awt.Button;
import java.awt.Component;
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
 * This class defines a dialog for changing a password. It displays a 'Old
 * password', 'New password' and 'Retype new password' TextField and a 'Cancel'
 * and 'OK' button. When 'OK' is pressed, the contents of the 'Old password'
 * TextField is compared to the String you pass to constructing this object and
 * the 'New password' and 'Retype new password' TextField contents are compared
 * to each other. The 'OK' button is only enabled if the old or new password is
 * not empty and the retyped password has the length of the new password.
 */
public class ChangePasswdDlg extends Dialog implements ActionListener,
        TextListener {

    // internal class used for WindowEvents
    static class ChangePasswdDlgListener extends WindowAdapter {
        /**
         * Listener for the dialog's window events: closing cancels the dialog, activation restores
         * the pending focus, and deactivation cancels only when autoCancel is set.
         */
        private ChangePasswdDlg dialog;

        public void windowClosing(WindowEvent e) {
            dialog.setCanceled(true);
            dialog.setVisible(false);
            dialog.dispose();
        }

        public void windowActivated(WindowEvent e) {
            // focusRequester is set when an error box is shown; focus returns to that field once,
            // when the dialog becomes active again.
            if (dialog.focusRequester != null) {
                dialog.focusRequester.requestFocus();
                dialog.focusRequester = null;
            }
        }

        public void windowDeactivated(WindowEvent e) {
            // Switching to another window then counts as Cancel; the error box that this dialog
            // opens itself does not, while focusRequester waits for the dialog's return.
            if (dialog.autoCancel && dialog.isVisible() && dialog.focusRequester == null) {
                dialog.setCanceled(true);
                dialog.setVisible(false);
                dialog.dispose();
            }
        }

        ChangePasswdDlgListener(ChangePasswdDlg dialog) {
            this.dialog = dialog;
        }
    }

    // some helping variables
    private Frame parent; // parent frame of the dialog

    /**
     * Stays false when OK succeeds; callers read it after the dialog closes to tell Cancel from a
     * confirmed change.
     */
    private boolean canceled = false; // has 'Cancel' button been pressed?

    private boolean autoCancel = false; // need to auto-cancel if user switches

    // to another application?

    // class variables
    private Button okButton, cancelButton;

    private TextField oldPasswdText, newPasswdText, retypePasswdText;

    /**
     * The dialog compares the old-password field with this value exactly, using equals; a null
     * value here would make the OK button fail.
     */
    private String oldPasswd;

    // component which gets the focus when the dialog is activated again
    private Component focusRequester;

    /**
     * The parent frame and the old password must be passed to the constructor.
     */
    public ChangePasswdDlg(Frame parent, String oldPasswd) {
        super(parent);
        this.parent = parent;
        this.oldPasswd = oldPasswd;
        init();
    }

    /**
     * The parent frame, and old password plus a flag must be passed to the
     * constructor.
     */
    public ChangePasswdDlg(Frame parent, boolean modal, String oldPasswd) {
        super(parent, modal);
        this.parent = parent;
        this.oldPasswd = oldPasswd;
        init();
    }

    /**
     * The parent frame, and old password plus a dialog title must be passed to
     * the constructor.
     */
    public ChangePasswdDlg(Frame parent, String title, String oldPasswd) {
        super(parent, title);
        this.parent = parent;
        this.oldPasswd = oldPasswd;
        init();
    }

    /**
     * The parent frame, a dialog title and old password plus a flag must be
     * passed to the constructor.
     */
    public ChangePasswdDlg(Frame parent, String title, boolean modal,
            String oldPasswd) {
        super(parent, title, modal);
        this.parent = parent;
        this.oldPasswd = oldPasswd;
        init();
    }

    /**
     * Creates the GUI components and pack the dialog
     */
    private void init() {
        // needed for closing the dialog if the user closes the window
        // by setting canceled flag to true
        addWindowListener(new ChangePasswdDlgListener(this));

        // creates the layout object
        GridBagLayout gb = new GridBagLayout();
        // helping variable for defining layout relations
        GridBagConstraints gbc = new GridBagConstraints();

        // ok, now create the bounds of this dialog with this object
        // of class InsetsPanel which draws the offset via its 'Insets' object:
        // 'Insets(top,left,bottom,right)'
        Container p1 = new InsetsPanel(new Insets(15, 20, 15, 20));

        // creates the two buttons, register them for the ActionEvent
        // and disable the OK button for the present
        okButton = new Button("OK");
        // OK stays disabled until textValueChanged() sees a valid combination of field lengths.
        okButton.setEnabled(false);
        okButton.addActionListener(this);
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);

        // creates the container, apply the layoutManager and insert the buttons
        Container p2 = new InsetsPanel(new Insets(15, 0, 0, 0));
        p2.setLayout(new GridLayout(1, 2, 10, 0));
        p2.add(okButton);
        p2.add(cancelButton);

        // creates three textfields, set the echo char to "*" and register the
        // TextEvents
        oldPasswdText = new TextField("", 15);
        // The '*' echo char hides what the user types in all three fields.
        oldPasswdText.setEchoChar('*');
        oldPasswdText.addTextListener(this);
        newPasswdText = new TextField("", 15);
        newPasswdText.setEchoChar('*');
        newPasswdText.addTextListener(this);
        retypePasswdText = new TextField("", 15);
        retypePasswdText.setEchoChar('*');
        retypePasswdText.addTextListener(this);

        // creates the container, apply the layoutManager and insert the
        // textfields
        Container p3 = new Panel();
        p3.setLayout(new GridLayout(3, 2));
        p3.add(new Label("Old password:"));
        p3.add(oldPasswdText);
        p3.add(new Label("New password:"));
        p3.add(newPasswdText);
        p3.add(new Label("Retype new password:"));
        p3.add(retypePasswdText);

        // apply main layoutManager to the first inner panel and insert the
        // 2nd and 3rd inner panel
        p1.setLayout(gb);

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // RELATIVE gives the field grid the next-to-last row and REMAINDER below puts the buttons
        // in the last row, centered.
        gbc.gridheight = GridBagConstraints.RELATIVE;
        gb.setConstraints(p3, gbc);
        p1.add(p3);

        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 1;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gb.setConstraints(p2, gbc);
        p1.add(p2);

        // insert the container p1 into the dialog and pack the dialog ...
        add(p1);
        pack();

        // fix the size of this dialog: don't allow that a user can change it
        setResizable(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Buttons are told apart by their label, so renaming "Cancel" would turn it into the OK
        // path.
        if (e.getActionCommand().equals("Cancel")) {
            canceled = true;
            setVisible(false);
            dispose();
        } else {
            // Checks the old password first; on a mismatch all three fields are cleared, so the
            // user starts again.
            String oldText = oldPasswdText.getText();
            if (!oldPasswd.equals(oldText)) {
                oldPasswdText.setText("");
                newPasswdText.setText("");
                retypePasswdText.setText("");
                focusRequester = oldPasswdText;
                // The dialog stays open so the user can retry.
                new MsgBoxDlg(parent, getTitle(), isModal(),
                        "The old password is wrong. Please type it again.",
                        MsgBoxDlg.ICONINFORMATION).setVisible(true);
            } else {
                String passwdText = newPasswdText.getText();
                String retypeText = retypePasswdText.getText();
                if (!passwdText.equals(retypeText)) {
                    newPasswdText.setText("");
                    retypePasswdText.setText("");
                    focusRequester = newPasswdText;
                    new MsgBoxDlg(
                            parent,
                            getTitle(),
                            isModal(),
                            "The retyped password doesn't match to the new password.\n"
                                    + "Please type it again.",
                            MsgBoxDlg.ICONINFORMATION).setVisible(true);
                } else {
                    // Success closes the dialog with canceled still false; the new password is
                    // then read through getPasswd().
                    setVisible(false);
                    dispose();
                }
            }
        }
    }

    public void textValueChanged(TextEvent e) {
        // helping variables
        int oldPasswdLen = oldPasswdText.getText().length();
        int newPasswdLen = newPasswdText.getText().length();
        int retypePasswdLen = retypePasswdText.getText().length();

        // the main condition
        okButton.setEnabled((oldPasswdLen >= 1 || newPasswdLen >= 1)
                && retypePasswdLen == newPasswdLen);
    }

    /**
     * This method returns true if the 'Cancel' button has been pressed.
     */
    public boolean getCanceled() {
        return canceled;
    }

    /**
     * This method sets the canceled flag.
     */
    public void setCanceled(boolean b) {
        canceled = b;
    }

    /**
     * Some dialogs can be set to be auto-cancelable, that means when the
     * dialog is deactivated the canceled flag is set to true and the dialog
     * is closed.
     */
    public boolean getAutoCancel() {
        return autoCancel;
    }

    /**
     * Some dialogs can be set to be auto-cancelable
     */
    public void setAutoCancel(boolean b) {
        autoCancel = b;
    }

    public String getPasswd() {
        return newPasswdText.getText();
    }

    public void setPasswd(String passwd) {
        // Fills both new-password fields so they already match, but the old-password field must
        // still be typed.
        newPasswdText.setText(passwd);
        retypePasswdText.setText(passwd);
    }

}
