/*
 * Lists calendar entries changed by other users, each labelled Deleted, Modified or Added with its
 * start, creator and description. OK closes the dialog. View opens the selected entry read-only in
 * an EditDateDlg. When auto-cancel is on, View hands it to that child dialog and EditDlgListener
 * takes it back once the child closes, so focus moving to the child doesn't close this list.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class GetMsgDlg extends Dialog 
                       implements ActionListener
{
    /**
     * Treats closing the window as a cancel, and with autoCancel set also cancels when the dialog
     * loses activation while still visible.
     */
    static class GetMsgDlgListener extends WindowAdapter
    {
        private GetMsgDlg dialog;

        public void windowActivated(WindowEvent we)
        {
        }

        public void windowClosing(WindowEvent we)
        {
            dialog.setCanceled(true);
            dialog.setVisible(false);
            dialog.dispose();
        }
        
        public void windowDeactivated(WindowEvent we)
        {
            if (dialog.getAutoCancel() && dialog.isVisible())
            {
                dialog.setCanceled(true);
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    
        GetMsgDlgListener(GetMsgDlg dialog)
        {
            this.dialog = dialog;
        }
    }

    /**
     * Attached only to a view dialog opened under auto-cancel; when that dialog closes it turns
     * this dialog's autoCancel back on and clears autoDisable.
     */
    static class EditDlgListener extends WindowAdapter
    {
        private GetMsgDlg dialog;

        public void windowClosed(WindowEvent w)
        {
            dialog.autoCancel = true;
            dialog.autoDisable = false;
        }
        
        EditDlgListener(GetMsgDlg dialog)
        {
            this.dialog = dialog;
        }
    }
    
    private Frame parent;
    private boolean canceled = false;
    private boolean autoCancel = false;
    /**
     * True only while a view dialog opened under auto-cancel is still open.
     */
    private boolean autoDisable = false;
    
    private Button okButton;
    private Button viewButton;
    private List list;
    /**
     * Each element is cast to CalendarEntry and shown as one row in the same order, so the
     * selected index picks the entry for View.
     */
    private Vector changedDates;

    public GetMsgDlg(Frame parent, Vector changedDates)
    {
        super(parent);
        this.parent = parent;
        this.changedDates = changedDates;
        init();
    }

    public GetMsgDlg(Frame parent, boolean modal, Vector changedDates)
    {
        super(parent, modal);
        this.parent = parent;
        this.changedDates = changedDates;
        init();
    }

    public GetMsgDlg(Frame parent, String title, Vector changedDates)
    {
        super(parent, title);
        this.parent = parent;
        this.changedDates = changedDates;
        init();
    }

    public GetMsgDlg(Frame parent, String title, boolean modal, Vector changedDates)
    {
        super(parent, title, modal);
        this.parent = parent;
        this.changedDates = changedDates;
        init();
    }

    private void init()
    {
        addWindowListener(new GetMsgDlgListener(this));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        Panel contentPanel = new InsetsPanel(new Insets(15, 20, 15, 20));

        // Create the buttons
        okButton = new Button("OK");
        okButton.addActionListener(this);
        viewButton = new Button("View");
        viewButton.addActionListener(this);
        Panel buttonPanel = new InsetsPanel(new Insets(15, 0, 0, 0));
        buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(viewButton);

        int size = changedDates.size();
        DateFormat format = new SimpleDateFormat("d.MM.yy H:mm, ", CalendarCreator.getLocale());
        list = new List(5, false);
        for (int i = 0; i < size; i++)
        {
            CalendarEntry curEntry = (CalendarEntry)changedDates.elementAt(i);
            String listLine;
            
            // Deletion is checked first, so a deleted entry that also has an old version is listed
            // as Deleted, not Modified.
            if (curEntry.isDeletedInstance() || curEntry.isDeleted())
                listLine = "Deleted: ";
            else if (curEntry.getOldVersion() != null)
                listLine = "Modified: ";
            else
                listLine = "Added: ";
            
            // The pattern ends in ", ", so the creator name follows the start time after a comma.
            listLine += format.format(curEntry.getStart());
            listLine += curEntry.getCreator() + ": ";
            listLine += curEntry.getDescription();
            list.add(listLine);
        }
        list.select(0);

        Label descriptionLabel = getDescriptionLabel();

        // Create main panel

        contentPanel.setLayout(gbl);

        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbl.setConstraints(descriptionLabel, gbc);
        contentPanel.add(descriptionLabel);

        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridheight = GridBagConstraints.RELATIVE;
        gbl.setConstraints(list, gbc);
        contentPanel.add(list);

        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbl.setConstraints(buttonPanel, gbc);
        contentPanel.add(buttonPanel);

        add(contentPanel);
        pack();
        setResizable(false);
    }
    
    /**
     * Protected, so a subclass can replace the heading text and keep the rest of the layout.
     */
    protected Label getDescriptionLabel()
    {
        return new Label("The following dates were added or modified from other users:");
    }

    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("View"))
        {
            int index = list.getSelectedIndex();
            CalendarEntry curEntry;
            if (index < 0) return; // nothing to view
            
            curEntry = (CalendarEntry)changedDates.elementAt(index);
            
            // The viewer uses the same modality as this dialog and VIEW mode, passing the entry's
            // own persons.
            EditDateDlg dlg = new EditDateDlg(parent, "View Date", isModal(),
                                              curEntry, EditDateDlg.VIEW,
                                              curEntry.getPersons());
            // Turns off this dialog's auto-cancel so that activating the child does not close the
            // list, and gives auto-cancel to the child instead.
            if (autoCancel)
            {
                autoCancel = false;
                autoDisable = true;
                dlg.addWindowListener(new EditDlgListener(this));
                dlg.setAutoCancel(true);
            }
            
            dlg.setVisible(true);
        }
        else
        {
            // OK hides and disposes without touching canceled, so it stays false unless the window
            // was closed or auto-cancelled.
            setVisible(false);
            dispose();
        }
    }

    public boolean getCanceled()
    {
        return canceled;
    }

    public void setCanceled(boolean canceled)
    {
        this.canceled = canceled;
    }
    
    public boolean getAutoCancel()
    {
        return autoCancel;
    }
    
    public void setAutoCancel(boolean autoCancel)
    {
        this.autoCancel = autoCancel;
    }
}
