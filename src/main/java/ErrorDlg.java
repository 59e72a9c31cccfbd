import java.awt.Frame;

/**
 * Error message box with an OK button and the hand icon. Like SysInfoDlg it shows itself when
 * created, so a modal one blocks its creator until it is closed.
 */
public class ErrorDlg extends MsgBoxDlg {
    public ErrorDlg (Frame parent, String title, boolean modal, String label) {
        super (parent, title, modal, label, OK | ICONHAND);
        // Shown only after the base dialog is built. When modal is true this call returns only
        // once the box is closed.
        setVisible (true);
    }
}

//EOF
