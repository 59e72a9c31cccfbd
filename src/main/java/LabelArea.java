/*
 * Shows multi-line text as a column of AWT Labels, one per line, stacked in a single-column
 * GridLayout. setText splits the text at newlines and rebuilds every label. getText joins the
 * labels' texts back with newlines. setAlignment applies one alignment to all current labels and
 * to labels built later.
 */
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * LabelArea can be seen as an Java.AWT.Label with a Label like the
Java.AWT.TextArea.
 * LabelArea is used as component in MsgBoxDlg
*/
public class LabelArea extends Panel{
    public LabelArea (){
       
        setText ("");
    }
    public LabelArea (String szText){
       
        setText (szText);
    }
       
    /**
     * alignment is stored before setText because setText builds the labels with the current field
     * value; the other constructors leave it at 0, the LEFT value.
     */
    public LabelArea (String szText, int alignment){
       
       this.alignment = alignment;
        setText (szText);
    }
   
    public int  getAlignment (){ return alignment; }
    public synchronized void setAlignment (        int alignment){
       int                ii, ss;
       Label        label;
       ss = m_labels.size ();
       for (ii=0; ii<ss; ii++)
       {
        label = (Label) m_labels.elementAt (ii);
        label.setAlignment (alignment);
    }
   
    this.alignment = alignment;
}
   
    public String getText ()
{
    int                ii,
    ss;
    Label                label;
    String                szText;
   
    ss = m_labels.size ();
    // With no labels, as after setText(""), the result is the empty string.
    if (ss == 0)
        return "";
    label = (Label) m_labels.elementAt (0);
    szText = label.getText ();
    for (ii=1; ii<ss; ii++)
    {
    label = (Label) m_labels.elementAt (ii);
        szText += '\n' + label.getText ();
    }
   
    return szText;
}
       

    public synchronized void setText (String szText)
{
    int                ii,
    ss;
    Label            label;
   
    // Separate the string tokens
    StringTokenizer st = new StringTokenizer (szText, "\n");
    // StringTokenizer skips empty tokens, so blank lines vanish: "a\n\nb" yields two labels, and
    // getText then returns "a\nb".
    ss = st.countTokens ();
   
    // Delete all Label Objects
    removeAll ();
    m_labels.removeAllElements ();
   
    // Add a Label Object for every token
    setLayout ( new GridLayout ( ss, 1 ) );
    for (ii=0; ii<ss; ii++)
    {
    label = new Label (st.nextToken (), alignment);
        m_labels.addElement (label);
        add (label);
    }
   
    // validate lays the panel out again after the labels were swapped, so the new rows show.
    validate ();
}
   
    /**
     * These values match java.awt.Label's LEFT, CENTER and RIGHT, so they are passed straight to
     * each Label.
     */
    public static final        int        LEFT   = 0,
       CENTER = 1,
        RIGHT  = 2;
   
    private Vector m_labels = new Vector ();
    private int alignment;
}

//EOF
