import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements a dialog that shows the DayChooser panel that lets the
 * the user select a day. The dialog closes on the first click.
 */
public class DateChooserDlg
	extends Dialog
	implements ItemListener {

    static class DateChooserDlgListener extends WindowAdapter {
	private DateChooserDlg dialog;

	/**
	 * Closing through the window frame always counts as canceled.
	 */
	public void windowClosing (WindowEvent e) {
	    dialog.done = false; // an earlier pick of a dialog shown again does not count
	    dialog.setCanceled(true);
	    dialog.setVisible(false);
	    dialog.dispose();
	}

	/**
	 * With autoCancel, losing activation (e.g. a click into another window) closes the dialog as
	 * canceled.
	 */
	public void windowDeactivated (WindowEvent e) {
	    if (dialog.autoCancel && dialog.isVisible()) {
		dialog.done = false;
		dialog.setCanceled(true);
		dialog.setVisible(false);
		dialog.dispose();
	    }
	}

	DateChooserDlgListener (DateChooserDlg dlg) {
	    this.dialog = dlg;
	}
    }

    /**
     * Auto-cancel is on and canceled is off by default.
     */
    private boolean autoCancel = true;
    private boolean canceled = false;
    private boolean done = false;
    DateChooserPanel dayChooser;
    private Calendar calendar;

/*****************************************************************************
 * Creates a dialog window (not <code>modal</code>) that shows the
 * <code>DateChooser</code> panel. The first click in the panel selects
 * the date and closes the dialog.
 *
 * @param parent The parent frame.
 * @param calendar Determines the date selected initially.
 */
    public DateChooserDlg (Frame parent, Calendar calendar) {
	super(parent);
	init(calendar, Locale.GERMAN);
    }

/*****************************************************************************
 * Creates a dialog window with the given modality that shows the
 * <code>DateChooser</code> panel. The first click in the panel selects
 * the date and closes the dialog.
 *
 * @param parent The parent frame.
 * @param modal The dialog's modality.
 * @param calendar Determines the date selected initially.
 */
    public DateChooserDlg (Frame parent, boolean modal, Calendar calendar) {
	super(parent, modal);
	init(calendar, Locale.GERMAN);
    }

/*****************************************************************************
 * Constructs an initially non <code>modal</code> dialog titled with
 * <code>title</code> that shows the <code>DateChooser</code> panel.
 * The first click in the panel selects the date and closes the dialog.
 *
 * @param parent The parent frame.
 * @param title The dialog's title.
 * @param calendar Determines the date selected initially.
 */
    public DateChooserDlg (Frame parent, String title, Calendar calendar) {
	super(parent, title);
	init(calendar, Locale.GERMAN);
    }

/*****************************************************************************
 * Constructs a dialog with the given modality titled with
 * <code>title</code> that shows the <code>DateChooser</code> panel.
 * The first click in the panel selects the date and closes the dialog.
 *
 * @param parent The parent frame.
 * @param title The dialog's title.
 * @param modal The dialog's modality.
 * @param calendar Determines the date selected initially.
 */
    public DateChooserDlg (Frame parent, String title, boolean modal, Calendar calendar) {
	super(parent, title, modal);
	init(calendar, Locale.GERMAN);
    }

/*****************************************************************************
 * Constructs a dialog with the given modality titled with
 * <code>title</code> that shows the <code>DateChooser</code> panel.
 * The first click in the panel selects the date and closes the dialog.
 *
 * @param parent The parent frame.
 * @param title The dialog's title.
 * @param modal The dialog's modality.
 * @param calendar Determines the date selected initially.
 * @param locale Will be passed over to
 *		{@link DateChooserPanel#DateChooserPanel(Calendar,Locale)}.
 */
    public DateChooserDlg (Frame parent, String title, boolean modal,
		Calendar calendar, Locale locale) {
	super(parent, title, modal);
	init(calendar, locale);
    }

/**
 * Initializes the dialog.
 */

    private void init (Calendar calendar, Locale locale) {
	addWindowListener(new DateChooserDlgListener(this));
	// The dialog keeps its own copy. The panel receives the original and makes its own copy.
	this.calendar = (Calendar)calendar.clone();
	dayChooser = new DateChooserPanel(calendar, locale);
	dayChooser.addItemListener(this);
	add(dayChooser);
	// pack sizes the dialog to the panel's preferred size before resizing is disabled.
	pack();
	setResizable(false);
    }

/**
 * Stores the picked out date in <code>calendar</code>; if the date was
 * selected by a mouse click, closes and disposes the dialog.
 * Is called by the <code>ItemEvent</code> sent by the <code>
 * DateChooserPanel</code>.
 */
public void itemStateChanged (ItemEvent e) {
    calendar.setTime(dayChooser.getDate());

    // Month switches also update calendar but leave the dialog open. Only a click in the table
    // closes it.
    if (dayChooser.getMouseSelected()) {
	// done marks the pick, so getCanceled ignores a canceled flag that an earlier showing of this
	// dialog left; hiding delivers windowDeactivated, which no longer cancels once hidden.
	done = true;
	setVisible(false);
	dispose();
    }
}

/*****************************************************************************
 * Returns the selected date as a {@link java.util.Date} object.
 */

public Date	getDate () {
    return calendar.getTime();
}

/*****************************************************************************
 * Sets the initial and the current date.
 *
 * @param date Contains the initial and current date to be set.
 */

public void	setDate (Date date) {
    calendar.setTime(date);
    // The panel then notifies this dialog, which sets calendar again from the panel's date.
    dayChooser.setDate(calendar.getTime());
}

/*****************************************************************************
 * Returns whether the dialog was canceled without a date being selected.
 */

public boolean	getCanceled () {
    // True only when the dialog was closed without a date having been picked by mouse.
    if (canceled && !done) {
	return true;
    } else {
	return false;
    }
}

/*****************************************************************************
 * Sets flag that determines whether the dialog is canceled.
 * The dialog is not canceled by default.
 *
 * @param b <code>TRUE</code>: dialog is canceled,
 *		<code>FALSE</code>: dialog is not canceled.
 */

public void	setCanceled (boolean b) {
    canceled = b;
}

/*****************************************************************************
 * Returns whether the auto-cancellation is enabled.
 */

public boolean	getAutoCancel () {
    return autoCancel;
}

/*****************************************************************************
 * Enables/disables auto-cancellation. If an auto-cancel flag is enabled,
 * the dialog canceled (disposed of) when user clicks outside of it, i.e.
 * when the dialog receives <code>windowDeactivated</code> event.
 * Enabled by default.
 *
 * @param autoCancel TRUE: auto cancel is enabled. FALSE: disabled.
 */

public void	setAutoCancel (boolean autoCancel) {
    this.autoCancel = autoCancel;
}

}
