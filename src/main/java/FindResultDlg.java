/*
 * Shows a list of free time periods, each a DateDupel with start and end Dates, and lets the user
 * pick one, move a start time inside it and set a duration. Both are set with two scrollbars that
 * count minutes. Choosing a list row calls itemStateChanged, which copies that period into start
 * and end and resets the chosen start and duration. Moving a scrollbar calls
 * adjustmentValueChanged, which updates the chosen values and the other scrollbar's range. After
 * the dialog closes, getCanceled tells how it ended and getCalendarEntry writes the chosen start
 * and end into the entry.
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
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Add leaves canceled false, while Cancel, closing the window or an auto-cancel on deactivation
 * set it true, so getCanceled tells which way the dialog was left.
 */
public class FindResultDlg extends Dialog
                           implements ActionListener, ItemListener, AdjustmentListener
{
    /**
     * Treats closing the window like Cancel, and with autoCancel set also cancels when the dialog
     * loses activation.
     */
    static class FindResultDlgListener extends WindowAdapter
    {
        private FindResultDlg dialog;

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
            // The isVisible check keeps a deactivation that comes after the dialog has already
            // hidden itself from cancelling it again.
            if (dialog.getAutoCancel() && dialog.isVisible())
            {
                dialog.setCanceled(true);
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    
        FindResultDlgListener(FindResultDlg dialog)
        {
            this.dialog = dialog;
        }
    }
    
    private Frame parent;
    private boolean canceled = false;
    private boolean autoCancel = false;
    
    private Button okButton;
    private Button cancelButton;
    private List list;
    private TextField startTimeText;
    private TextField requireTimeText;
    private Scrollbar startTimeSB;
    private Scrollbar requireTimeSB;
    /**
     * Each element is cast to DateDupel and shown as one list row in the same order, so a list
     * index is also a vector index.
     */
    private Vector resultVector;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat timeFormatter;
    /**
     * start and end hold the selected period and curStart the chosen start inside it; these Date
     * objects are kept and changed with setTime rather than replaced.
     */
    private Date start, end, curStart, curEnd, date;
    /**
     * hour and min keep the duration passed to the constructor, while curHour and curMin hold the
     * duration chosen now, reset to hour and min on each new selection.
     */
    private int min, hour, curMin, curHour;
    /**
     * Shared scratch calendar that both update methods and getCalendarEntry use to add the
     * duration to a Date.
     */
    private Calendar cal;
    private CalendarEntry entry;

    /**
     * Every constructor stores parent and the period vector before init, because init reads
     * resultVector to fill the list.
     */
    public FindResultDlg(Frame parent, Vector resultVector, int hours,
                         int minutes, CalendarEntry entry)
    {
        super(parent);
        this.parent = parent;
        this.resultVector = resultVector;
        init(hours, minutes, entry);
    }

    public FindResultDlg(Frame parent, boolean modal, Vector resultVector,
                         int hours, int minutes, CalendarEntry entry)
    {
        super(parent, modal);
        this.parent = parent;
        this.resultVector = resultVector;
        init(hours, minutes, entry);
    }

    public FindResultDlg(Frame parent, String title, Vector resultVector,
                         int hours, int minutes, CalendarEntry entry)
    {
        super(parent, title);
        this.parent = parent;
        this.resultVector = resultVector;
        init(hours, minutes, entry);
    }

    public FindResultDlg(Frame parent, String title, boolean modal, Vector resultVector,
                         int hours, int minutes, CalendarEntry entry)
    {
        super(parent, title, modal);
        this.parent = parent;
        this.resultVector = resultVector;
        init(hours, minutes, entry);
    }

    private void init(int hours, int minutes, CalendarEntry entry)
    {
        this.hour = hours;
        min = minutes;
        this.entry = entry;

        addWindowListener(new FindResultDlgListener(this));

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();

        Panel contentPanel = new InsetsPanel(new Insets(15, 20, 15, 20));

        // Create the buttons
        okButton = new Button("Add");
        okButton.addActionListener(this);
        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);

        Panel buttonPanel = new InsetsPanel(new Insets(15, 0, 0, 0));
        buttonPanel.setLayout(new GridLayout(1, 2, 10, 0));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        dateFormatter = new SimpleDateFormat("d.MM.yy H:mm", CalendarCreator.getLocale());
        timeFormatter = new SimpleDateFormat("H:mm", CalendarCreator.getLocale());
        start = new Date();
        end   = new Date();
        curStart = new Date();
        curEnd = new Date();
        date = new Date();
        cal = CalendarCreator.get();
        
        // Create time panel
        Label descriptionLabel = new Label("The following periods of time are available for a date:");

        Label startTimeLabel = new Label("Start Time:");
        Label requireTimeLabel = new Label("Time Require:");
        Panel texts = new Panel(new GridLayout(2, 1));
        texts.add(startTimeLabel);
        texts.add(requireTimeLabel);
        
        // The fields are read-only, so the scrollbars are the only way to change start time and
        // duration.
        startTimeText = new TextField("", 14);
        startTimeText.setEditable(false);
        requireTimeText = new TextField("", 5);
        requireTimeText.setEditable(false);
        
        // Scrollbar values count minutes, so a block step moves one hour and a unit step one
        // minute.
        startTimeSB = new Scrollbar(Scrollbar.HORIZONTAL);
        startTimeSB.setBlockIncrement(60);
        startTimeSB.setUnitIncrement(1);
        startTimeSB.setMinimum(0);
        startTimeSB.addAdjustmentListener(this);
        requireTimeSB = new Scrollbar(Scrollbar.HORIZONTAL);
        requireTimeSB.setBlockIncrement(60);
        requireTimeSB.setUnitIncrement(1);
        requireTimeSB.setMinimum(0);
        requireTimeSB.addAdjustmentListener(this);

        Panel timePanel = new Panel(new GridLayout(2, 2));
        timePanel.add(startTimeText);
        timePanel.add(startTimeSB);
        timePanel.add(requireTimeText);
        timePanel.add(requireTimeSB);

        // resultVector must hold at least one element, because row 0 is selected below and
        // itemStateChanged reads the element at the selected index.
        int size = resultVector.size();
        list = new List(5, false);
        for (int i = 0; i < size; i++)
        {
            DateDupel curElement = (DateDupel)resultVector.elementAt(i);
            String listText = "Start: " + dateFormatter.format(curElement.start);
            listText += " End: " + dateFormatter.format(curElement.end);
            list.add(listText);
        }
        list.select(0);
        // Called directly with null to fill the fields and scrollbars for the first period; the
        // event argument is never read, and the listener is added only afterwards.
        itemStateChanged(null);
        list.addItemListener(this);

        // Create main panel

        contentPanel.setLayout(gbl);

        gbc.insets = new Insets(5, 6, 5, 6);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbl.setConstraints(descriptionLabel, gbc);
        contentPanel.add(descriptionLabel);

        gbc.anchor = GridBagConstraints.CENTER;
        gbl.setConstraints(list, gbc);
        contentPanel.add(list);

        SeparatorCanvas sep = new SeparatorCanvas();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbl.setConstraints(sep, gbc);
        contentPanel.add(sep);

        gbc.fill = GridBagConstraints.NONE;
        // RELATIVE puts the label column next to the time panel, whose REMAINDER width ends that
        // row.
        gbc.gridwidth = GridBagConstraints.RELATIVE;
        gbl.setConstraints(texts, gbc);
        contentPanel.add(texts);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(timePanel, gbc);
        contentPanel.add(timePanel);

        SeparatorCanvas sep2 = new SeparatorCanvas();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // gridheight RELATIVE marks the second separator as the next-to-last row, so the button
        // panel with REMAINDER becomes the last.
        gbc.gridheight = GridBagConstraints.RELATIVE;
        gbl.setConstraints(sep2, gbc);
        contentPanel.add(sep2);

        gbc.fill = GridBagConstraints.NONE;
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbl.setConstraints(buttonPanel, gbc);
        contentPanel.add(buttonPanel);

        add(contentPanel);
        pack();
        setResizable(false);
    }

    /**
     * The Add button's command is "Add", so it reaches the else branch and leaves canceled false.
     */
    public void actionPerformed(ActionEvent event)
    {
        if (event.getActionCommand().equals("Cancel"))
        {
            setCanceled(true);
            setVisible(false);
            dispose();
        }
        else
        {
            setVisible(false);
            dispose();
        }
    }
    
    /**
     * Shows the duration as H:MM, e.g. curHour 1 and curMin 5 give "1:05"; when the flag is true
     * the start field is left as it is.
     */
    private void updateTexts(boolean onlyStart)
    {
        if (curMin < 10)
            requireTimeText.setText("" + curHour + ":0" + curMin);
        else
            requireTimeText.setText("" + curHour + ":" + curMin);
        
        if (onlyStart) return;
        startTimeText.setText(dateFormatter.format(curStart));
    }
    
    private void updateStartSB()
    {
        // Dividing epoch milliseconds by 60000 gives minutes, so the differences below are minute
        // counts from the period start.
        long mCurStart = curStart.getTime()/60000;
        long mStart = start.getTime()/60000;
        long mEnd = end.getTime()/60000;

        // The maximum is the period length and the visible amount is the duration. With a
        // 180-minute period and a 90-minute duration the value can reach 180-90=90, a start 90
        // minutes in, so the date ends with the period.
        startTimeSB.setMaximum((int)(mEnd - mStart));
        cal.setTime(start);
        cal.add(Calendar.MINUTE, curMin);
        cal.add(Calendar.HOUR_OF_DAY, curHour);
        long mCurEnd = cal.getTime().getTime()/60000;
        startTimeSB.setVisibleAmount((int)(mCurEnd - mStart));

        // The value is set after the maximum and visible amount, because Scrollbar keeps the value
        // between the minimum and the maximum minus the visible amount.
        startTimeSB.setValue((int)(mCurStart - mStart));
    }
    
    private void updateRequireSB()
    {
        long mCurStart = curStart.getTime()/60000;
        long mStart = start.getTime()/60000;
        long mEnd = end.getTime()/60000;
        
        int max = (int) (mEnd - mStart);
        // The duration range is the period length, capped at 1440 minutes (one day).
        if (max > 1440) max = 1440;
        requireTimeSB.setMaximum(max);
        
        cal.setTime(start);
        cal.add(Calendar.MINUTE, curMin);
        cal.add(Calendar.HOUR_OF_DAY, curHour);
        long mCurEnd = cal.getTime().getTime()/60000;
        
        // The visible amount is the start offset plus one. With a 180-minute period and start
        // offset 60, the value reaches 180-61=119, which is 120 minutes, exactly filling the rest
        // of the period.
        int visible = (int)(mCurStart-mStart+1);
        if (visible > 1440) visible = 1440;
        requireTimeSB.setVisibleAmount(visible);
        
        // The value stores the duration minus one, so a 90-minute duration is value 89;
        // adjustmentValueChanged adds the one back.
        requireTimeSB.setValue((int)(mCurEnd-mStart-1));
    }

    /**
     * A new selection resets the start to the period's beginning and the duration to the requested
     * one. It then refreshes text and both scrollbars; updateRequireSB needs curStart and the
     * duration already set.
     */
    public void itemStateChanged(ItemEvent event)
    {
        int index = list.getSelectedIndex();
        DateDupel curElement = (DateDupel)resultVector.elementAt(index);
        start.setTime(curElement.start.getTime());
        end.setTime(curElement.end.getTime());
        curStart.setTime(start.getTime());
        curEnd.setTime(end.getTime());
        curMin = min;
        curHour = hour;
        updateTexts(false);
        updateStartSB();
        updateRequireSB();
    }

    public void adjustmentValueChanged(AdjustmentEvent event)
    {
        boolean reqsb = false;
        
        if (requireTimeSB == event.getSource()) reqsb = true;
        
        if (reqsb)
        {
            // Turns the value back into minutes, e.g. value 89 gives 90, so curHour 1 and curMin
            // 30. Making that the start bar's visible amount shortens the range for the start.
            int tempTime = requireTimeSB.getValue()+1;
            curHour = tempTime / 60;
            curMin  = tempTime % 60;
            startTimeSB.setVisibleAmount(tempTime);
            updateTexts(true);
        }
        else
        {
            // The start scrollbar's value is minutes after the period start, e.g. value 60 with a
            // 9:00 start gives 10:00.
            curStart.setTime(startTimeSB.getValue()*60000L + start.getTime());
            // Equals the start offset while the period is at most 1440 minutes: offset 60 in a
            // 180-minute period gives (60-180)+180=60, so visible is 61, as updateRequireSB
            // computes. A longer period can make it negative, and then visible is kept at 1.
            long remaining = (curStart.getTime() - end.getTime())/60000
                             + requireTimeSB.getMaximum();
            
            int visible;
            if (remaining < 0) visible = 1;
            else visible = (int) (remaining + 1);
            requireTimeSB.setVisibleAmount(visible);
            updateTexts(false);
        }
    }
    
    // Applies the selected start time and duration to the entry
    public CalendarEntry getCalendarEntry()
    {
        // The end is curStart plus curMin minutes and curHour hours on the shared calendar, e.g.
        // 10:30 with 1:30 gives 12:00. The dialog's own fields are not changed here.
        entry.setStart(curStart);
        cal.setTime(curStart);
        cal.add(Calendar.MINUTE, curMin);
        cal.add(Calendar.HOUR_OF_DAY, curHour);
        entry.setEnd(cal.getTime());
        
        return entry;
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
