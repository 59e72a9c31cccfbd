import java.awt.Button;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements a panel that shows classical day chooser.
 * The panel consists of a month table, two buttons that switch the month
 * and a label showing month and year. When a date is clicked in the table
 * or the month is switched, an <code>ItemEvent</code> is sent to all
 * registered listeners.
 */
public class	DateChooserPanel
	extends Panel
	implements	ActionListener,
			ItemListener,
			ItemSelectable {

    private boolean isMouseSelected;
    private Calendar calendar;
    private Vector listenerVector;
    private SimpleDateFormat formatter;

    private Button up;
    private Button down;
    private Label label;
    private DateChooserCanvas dayChooser;

/*****************************************************************************
 * Constructs the DateChooserPanel with the current date set as the date
 * shown and selected and the default locale (German).
 */

    public DateChooserPanel () {
	this.calendar = new GregorianCalendar();
	dayChooser = new DateChooserCanvas(calendar);
	init();
    }

/*****************************************************************************
 * Constructs a DateChooserPanel with the specified selected date and
 * the default locale (German).
 *
 * @param calendar Specifies selected date.
 */

    public DateChooserPanel (Calendar calendar) {
	this.calendar = (Calendar)calendar.clone();
	// The canvas copies the calendar again, so panel and canvas stay in step only through setDate
	// and getDate.
	dayChooser = new DateChooserCanvas(this.calendar);
	init();
    }

/*****************************************************************************
 * Constructs a DateChooserPanel with the specified selected date and
 * today's date, and the default locale (German).
 *
 * @param calendar Specifies selected date.
 * @param today Specifies today's date.
 */

    public DateChooserPanel (Calendar calendar, Calendar today) {
	this.calendar = (Calendar)calendar.clone();
	dayChooser = new DateChooserCanvas(this.calendar, today);
	init();
    }

/*****************************************************************************
 * Constructs a DateChooserPanel with the specified selected date and
 * the specified locale.
 *
 * @param calendar Specifies selected date.
 * @param locale Determines the language of day names and week numbers.
 */

    public DateChooserPanel (Calendar calendar, Locale locale) {
	this.calendar = (Calendar)calendar.clone();
	dayChooser = new DateChooserCanvas(this.calendar, locale);
	init();
    }

/*****************************************************************************
 * Constructs a DateChooserPanel with the specified selected date and
 * the specified locale.
 *
 * @param calendar Specifies selected date.
 * @param today Specifies today's date.
 * @param locale Determines the language of day names and week numbers.
 */

    public DateChooserPanel (Calendar calendar, Calendar today, Locale locale) {
	this.calendar = (Calendar)calendar.clone();
	dayChooser = new DateChooserCanvas(this.calendar, today, locale);
	init();
    }

/*****************************************************************************
 * Initializes the DateChooserPanel.
 */

    private void init () {
	// Uses the default locale, not the one given to the canvas, so month names may be in a
	// different language than the day names.
	this.formatter = new SimpleDateFormat("MMMM yyyy");

	listenerVector = new Vector();
	isMouseSelected = false;

	GridBagLayout gbLayout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	setLayout(gbLayout);

	Container p = new Panel();
	down = new Button("<");
	down.addActionListener(this);
	p.add(down);
	up = new Button(">");
	up.addActionListener(this);
	p.add(up);
	label = new Label("");
	// The label must exist before this call. listenerVector is still empty here, so this call only
	// sets the label text.
	updateAndNotify();
	p.add(label);

	dayChooser.addItemListener(this);

	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.gridwidth = GridBagConstraints.REMAINDER;
	// RELATIVE puts the canvas in the next-to-last row. The REMAINDER set below puts the buttons
	// and label in the last row beneath it.
	constraints.gridheight = GridBagConstraints.RELATIVE;
	gbLayout.setConstraints(dayChooser, constraints);
	add(dayChooser);

	constraints.gridheight = GridBagConstraints.REMAINDER;
	gbLayout.setConstraints(p, constraints);
	add(p);
    }

/*****************************************************************************
 * Changes the text of the label of the DateChooserPanel
 * and sends an <code>ItemEvent</code> (SELECTED) to all registered
 * listeners of type <code>ItemListener</code>.
 */

    private void updateAndNotify () {
	ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
				calendar, ItemEvent.SELECTED);

	String s = formatter.format(calendar.getTime());
	// Padding widens the label's initial text, so its preferred size leaves room for longer month
	// names. Each pass adds two spaces; an 8 character text gets 6 passes and 12 spaces.
	for (int i = s.length(); i < 14; ++i) {
	    s = new StringBuffer(s).append("  ").toString();
	}

	label.setText(s);

	for (int i = 0; i < listenerVector.size(); ++i) {
	    ((ItemListener)listenerVector.elementAt(i)).itemStateChanged(event);
	}
    }

/**
 * Changes the month and updates the DateChooserPanel when the user
 * clicks on the buttons ">" and "<".
 */
public void actionPerformed (ActionEvent e) {
    String s = e.getActionCommand();

    // Any command other than "<" moves forward a month. Calendar.add clamps the day, so January 31
    // plus one month gives the last day of February.
    if (s.equals("<")) {
	calendar.add(Calendar.MONTH, -1);
    } else {
	calendar.add(Calendar.MONTH, +1);
    }

    // The canvas keeps its own calendar, so the new date has to be pushed to it.
    dayChooser.setDate(calendar.getTime());
    // Cleared before notifying, so listeners such as the dialog treat month switching as browsing
    // rather than as a selection.
    isMouseSelected = false;
    updateAndNotify();
}

/*****************************************************************************
 * Is called when a date is selected on the DateChooserCanvas, and
 * forwards this notification to the <code>Vector</code> of listeners.
 */
public void itemStateChanged (ItemEvent e) {
    calendar.setTime(dayChooser.getDate());
    // Set before notifying, so listeners see a mouse selection.
    isMouseSelected = true;
    updateAndNotify();
}

/*****************************************************************************
 * Returns the currently selected and shown date in a <code>Date</code> object.
 */

public Date	getDate () {
    return calendar.getTime();
}

/*****************************************************************************
 * Sets the calendar to the specified date.
 *
 * @param date Specifies the date the calendar will be set to.
 */

public void	setDate (Date date) {
    calendar.setTime(date);
    dayChooser.setDate(calendar.getTime());
    // Cleared before notifying, as for month switching, so listeners do not take it for a pick.
    isMouseSelected = false;
    updateAndNotify();
}

/*****************************************************************************
 * Returns <code>TRUE</code> if a date is selected by the user mouse click.
 * This method can be used by the methods catching the <code>ItemEvent</code>
 * events, to distinguish between the real date selection and selection when
 * the user is just seeking his way in the panel.
 */

public boolean	getMouseSelected () {
    return isMouseSelected;
}

/*****************************************************************************
 * Adds the specified item listener to the <code>Vector</code> of listeners
 * who receive an <code>ItemEvent</code> when the date is selected.
 *
 * @param i The instance of the class implementing the <code>ItemListener</code>
 * interface.
 */

public synchronized void addItemListener (ItemListener i) {
    listenerVector.addElement(i);
}

/*****************************************************************************
 * Removes the listener specified by the argument from the <code>Vector</code>
 * of listeners. If the listener is not in the list nothing happens.
 *
 * @param i The instance of the class implemeting the <code>ItemListener</code>
 * interface.
 */

public synchronized void removeItemListener (ItemListener i) {
    listenerVector.removeElement(i);
}

/*****************************************************************************
* not implemented
*/
public Object[] getSelectedObjects () {return null;}

}
