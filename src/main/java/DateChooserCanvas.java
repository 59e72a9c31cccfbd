import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * Implements a canvas that shows a month table with week numbers, used
 * as a date chooser to select a day.
 */
public class	DateChooserCanvas
	extends Canvas
	implements ItemSelectable {

    static class MouseEventHandler extends MouseAdapter {
	private DateChooserCanvas canvas;

public void mouseClicked (MouseEvent e) {
    int width = canvas.getSize().width;
    int height = canvas.getSize().height;

    // The canvas is split into 8 columns (week number plus seven days) and 7 rows (day names plus
    // six weeks). For example, a click at x=50 on a canvas 192 wide falls in column 50*8/192 = 2.
    int x = e.getX() * 8 / width;
    int y = e.getY() * 7 / height;

    // ignore clicks on the week number column and the day name row
    if (x > 0 && y > 0) {
	int indexOfDateLast = canvas.indexOfDate;
	// The event carries the calendar object itself, so listeners read the date after the add
	// below.
	ItemEvent event = new ItemEvent(canvas.me, ItemEvent.ITEM_STATE_CHANGED,
				   canvas.calendar, ItemEvent.SELECTED);

	// Row 0 holds day names and column 0 week numbers, so both are shifted by one. For example,
	// row 3, column 5 gives index 2*7+4 = 18.
	canvas.indexOfDate = (y - 1) * 7 + x - 1;
	// XOR drawing toggles. The first call removes the old highlight and the second draws the new
	// one.
	canvas.highlight(null, width, height, indexOfDateLast);
	canvas.highlight(null, width, height, canvas.indexOfDate);

	// Moves the selected date by as many cells as the highlight moved. For example, going from
	// index 10 to 18 adds 8 days.
	canvas.calendar.add(Calendar.DATE, canvas.indexOfDate - indexOfDateLast);

	for (int i = 0; i < canvas.listenerVector.size(); ++i) {
	    ((ItemListener)canvas.listenerVector.elementAt(i)).itemStateChanged(event);
	}
    }
}

MouseEventHandler (DateChooserCanvas c) {
    this.canvas = c;
}

    }

    private static final int	DEF_ASCENT = 10;
    private static final int DEF_CHAR_W = 6;

    private DateChooserCanvas		me;		// myself
    private Calendar first;		// the first date shown in the table: the first day of the week containing day 1 of the month
    private Calendar calendar;		// currently selected date
    private Calendar today;		// the current date, refreshed on every paint unless given
    private boolean todayGiven;		// whether the caller gave today, which is then kept

    private Dimension size;	// the dimension of the whole canvas
    private int ascent;		// ascent of cell font described by DEF_ASCENT
    private int charWidth;	// width of cell font described by DEF_ASCENT
    private boolean sizeAvailable;	// whether size has been computed

    private int indexOfDate;		// index of the selected day in the table, counted from first
    private Locale locale;
    private int firstDay;		// the first day of week determined by the calendar
    private SimpleDateFormat formatter;	// formats day names during init, week numbers afterwards
    private String[] dayShortcuts;

    private Vector listenerVector;

/*****************************************************************************
 * Creates a new DateChooserCanvas set to the current date and time. The Locale
 * is default, the German.
 */

    public DateChooserCanvas () {
	Calendar calendar = new GregorianCalendar();
	Calendar today = new GregorianCalendar();
	Locale locale = Locale.GERMAN;

	init(calendar, today, locale);
    }

/*****************************************************************************
 * Constructs a DateChooserCanvas with current date set to the date in
 * the calendar object. The Locale is default, German.
 *
 * @param calendar Sets current date to the date in the calendar object.
 */

    public DateChooserCanvas (Calendar calendar) {
	Calendar today = (Calendar)calendar.clone();

	today.setTime(new Date());

	init(calendar, today, Locale.GERMAN);
    }

/*****************************************************************************
 * Constructs a DateChooserCanvas set to the calendar with today date.
 * The Locale is default (German).
 *
 * @param calendar Sets selected date to the date in the calendar.
 * @param today Will be shown surrounded by a frame.
 */

    public DateChooserCanvas (Calendar calendar, Calendar today) {
	init(calendar, today, Locale.GERMAN);
	todayGiven = true;
    }

/*****************************************************************************
 * Constructs a DateChooserCanvas with specified locale. Today's date is set
 * to the current date and time.
 *
 * @param calendar Sets selected date to the date of the calendar.
 * @param locale The locale used for formatting the days and week numbers.
 */

    public DateChooserCanvas (Calendar calendar, Locale locale) {
	Calendar today = (Calendar)calendar.clone();

	today.setTime(new Date());

	init(calendar, today, locale);
    }

/*****************************************************************************
 * Constructs a DateChooserCanvas with the specified locale.
 *
 * @param calendar Sets selected date to the date of the calendar.
 * @param today Sets today's date, which is shown surrounded by a frame.
 * @param locale The locale used for formatting the days and week numbers.
 */

    public DateChooserCanvas (Calendar calendar, Calendar today, Locale locale) {
	init(calendar, today, locale);
	todayGiven = true;
    }

/*****************************************************************************
 * Initializes the date chooser.
 */

    private void init (Calendar calendar, Calendar today, Locale locale) {
	this.me = this;
	this.calendar = (Calendar)calendar.clone();
	// today is stored without a copy; paint resets it to the current time unless the caller
	// gave it.
	this.today = today;
	this.locale = locale;
	// The first day of the week comes from the calendar, not from the locale parameter.
	this.firstDay = this.calendar.getFirstDayOfWeek();
	this.formatter = new SimpleDateFormat("E", this.locale);

	// construct days of the week, use them as day shortcuts
	dayShortcuts = new String[7];
	Calendar lastDay = (Calendar)this.calendar.clone();

	// Steps back to the first day of the week, so dayShortcuts[0] names the day shown in the first
	// table column.
	while (lastDay.get(Calendar.DAY_OF_WEEK) != firstDay) {
	    lastDay.add(Calendar.DATE, -1);
	}

	for (int i = 0; i < 7; ++i) {
	    dayShortcuts[i] = formatter.format(lastDay.getTime());
	    lastDay.add(Calendar.DATE, 1);
	}

	// From here on the formatter yields week numbers, which paint relies on.
	formatter = new SimpleDateFormat("w", this.locale);
	formatter.setCalendar((Calendar)this.calendar.clone());
	first = (Calendar)this.calendar.clone();

	listenerVector = new Vector();

	// This makes the first getPreferredSize call measure the font.
	sizeAvailable = false;
	updateFirst();

	addMouseListener(new MouseEventHandler(this));
    }

/*****************************************************************************
 * Updates the first calendar and the number of days between the first
 * date shown and the current date.
 */

    private void updateFirst () {
	// indexOfDate starts as the zero-based day of the month and grows by one for each day first
	// steps back to reach the first day of the week. Take the 10th in a month whose 1st is a
	// Wednesday, with weeks starting Monday: 9 plus 2 gives 11, which is row 1, column 4, a
	// Friday.
	indexOfDate = calendar.get(Calendar.DATE) - 1;
	first.setTime(calendar.getTime());
	first.add(Calendar.DATE, -indexOfDate);

	while (first.get(Calendar.DAY_OF_WEEK) != firstDay) {
	    indexOfDate += 1;
	    first.add(Calendar.DATE, -1);
	}
    }

/*****************************************************************************
 * Draws the day names, the week numbers, the days of six weeks, a frame
 * around today and the highlighted selected day.
 */
public void paint (Graphics g) {
    // set font
    Font oldF = g.getFont();
    // DEF_ASCENT also serves as the font point size.
    Font f = new Font(oldF.getName(), oldF.getStyle(), DEF_ASCENT);

    // save color
    Color saveColor = g.getColor();
    SystemColor darkGray = SystemColor.controlShadow;
    SystemColor lightGray = SystemColor.controlLtHighlight;

    // compute dimension
    Calendar tmpFirst = (Calendar)first.clone();
    int width = getSize().width;
    int height = getSize().height;

    // today
    if (!todayGiven) today.setTime(new Date());
    int today_day = today.get(Calendar.DATE);
    int today_month = today.get(Calendar.MONTH);
    int today_year = today.get(Calendar.YEAR);

    // draw it
    g.setFont(f);
    // height/14 is the middle of the header row. Adding half the ascent centers the text
    // vertically.
    int y_shortcuts = height/14 + ascent/2;

    int x;

    for (int i = 0; i < 7; ++i) {
	// width*5/32 is the start of the second column (width/8) plus a margin of width/32.
	x = width*5/32 + width*i/8;

	g.drawString(dayShortcuts[i], x, y_shortcuts);
    }

    x = width/8 - 1;
    int y = height/7 - 1;

    g.setColor(darkGray);
    // A dark line with a light one next to it gives an etched separator below the day names and to
    // the right of the week numbers.
    g.drawLine(0, y,  width, y);
    g.drawLine(x, y + 3, x, height);

    ++y;
    g.setColor(lightGray);
    g.drawLine(0, y, width, y);
    g.drawLine(x + 1, y + 2, x + 1, height);

    g.setColor(saveColor);

    for (int i = 0; i < 6; ++i) {
	x = width/32;

	// height*3/14 is the middle of the first week row, and each further row adds height/7.
	y_shortcuts = height*3/14 + height*i/7 + ascent/2;

	g.setColor(saveColor);

	// The week number is taken from the last day of the row, or from its first day when the last
	// day reports week 0. Either branch leaves tmpFirst at the start of the row.
	tmpFirst.add(Calendar.DATE, 6);

	if (tmpFirst.get(Calendar.WEEK_OF_YEAR) == 0) {
	    tmpFirst.add(Calendar.DATE, -6);
	    g.drawString(formatter.format(tmpFirst.getTime()), x, y_shortcuts);
	} else {
	    g.drawString(formatter.format(tmpFirst.getTime()), x, y_shortcuts);
	    tmpFirst.add(Calendar.DATE, -6);
	}

	for (int j = 0; j < 7; ++j) {
	    x = width*5/32 + width*j/8;

	    // Days of neighbouring months are drawn in the shadow color.
	    if (tmpFirst.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
		g.setColor(saveColor);
	    } else {
		g.setColor(darkGray);
	    }

	    g.drawString(Integer.toString(tmpFirst.get(Calendar.DATE)), x, y_shortcuts);

	    if (tmpFirst.get(Calendar.DATE) == today_day
		    && tmpFirst.get(Calendar.MONTH) == today_month
		    && tmpFirst.get(Calendar.YEAR) == today_year) {

		g.setColor(SystemColor.control);
		// The frame uses the same cell offsets as highlight.
		g.draw3DRect((j+1)*width/8 + 1, (i+1)*height/7 + 1, width/8, height/7, false);
		g.setColor(saveColor);
	    }

	    tmpFirst.add(Calendar.DATE, 1);
	}
    }

    // The highlight is XOR-drawn last and exactly once, so the cell beneath is inverted. A second
    // call would erase it.
    highlight(g, width, height, indexOfDate);
}

/*****************************************************************************
 * Toggles the highlight of the cell at the given index using XOR mode.
 * If <code>g</code> is <code>null</code>, the canvas' graphics are used.
 */
private void highlight (Graphics g, int width, int height, int indexOfDate) {
    Graphics own = null;

    if (g == null) {
	g = own = getGraphics();
    }

    g.setXORMode(Color.white);
    // The +1 on column and row skips the week number column and the header row. For example, index
    // 11 fills column 5 of row 2.
    g.fillRect((indexOfDate%7+1)*width/8 + 1, (indexOfDate/7+1)*height/7 + 1, width/8, height/7);
    if (own != null) own.dispose();
}

/*****************************************************************************
 * Computes the canvas size from the font metrics, or from default values
 * if no graphics are available yet.
 */
private Dimension calculateSize () {
    Graphics g = getGraphics();

    if (g != null) {
	// set font
	Font saveFont = g.getFont();

	g.setFont(new Font(saveFont.getName(), saveFont.getStyle(), DEF_ASCENT));

	// compute dimension
	FontMetrics fm = g.getFontMetrics();
	ascent = fm.getAscent();
	charWidth = fm.charWidth('5');

	// Only real font metrics mark the size as known. With the defaults, it is computed again on
	// the next call.
	sizeAvailable = true;
	g.dispose();
    } else {
	// Without a graphics context, e.g. before the canvas is displayable, fixed defaults are used.
	ascent = DEF_ASCENT;
	charWidth = DEF_CHAR_W;
    }

    // The size is 8 columns of 4 character widths by 7 rows of 2 ascents. With the defaults that
    // is 192 by 140.
    return new Dimension(charWidth*32, ascent*14);
}

/*****************************************************************************
 * Returns the currently selected date as a {@link java.util.Date}.
 */
public Date	getDate () {
    return calendar.getTime();
}

/*****************************************************************************
 * Sets the selected date in the calendar to the specified date.
 *
 * @param date A date the calendar will be set to.
 */
public void	setDate (Date date) {
    calendar.setTime(date);
    updateFirst();
    // Repaints at once instead of waiting for a repaint request, once there is a screen to paint.
    Graphics g = getGraphics();
    if (g != null) {
	update(g);
	g.dispose();
    }
}

/*****************************************************************************
 * Adds the specified item listener to receive item events from this item.
 * The listener is notified by <code>ItemEvent</code>, when an item has
 * been selected.
 *
 * @param i An instance of the <code>ItemListener</code> class.
 */
public synchronized void addItemListener	(ItemListener i) {
    listenerVector.addElement(i);
}

/*****************************************************************************
 * Removes the specified item listener in the listener vector.
 *
 * @param i The instance of the <code>ItemListener</code> class.
 */
public synchronized void removeItemListener	(ItemListener i) {
    listenerVector.removeElement(i);
}

/*****************************************************************************
 * not implemented
 */
public Object[] getSelectedObjects () {
    return null;
}

/*****************************************************************************
 * Returns the preferred size of the canvas (calulated based on font and
 * text size).
 */

public Dimension	getPreferredSize () {
    // The size is cached once it comes from real font metrics.
    if (!sizeAvailable) {
	size = calculateSize();
    }

    return size;
}

/*****************************************************************************
 * Returns the minimum size of the canvas. Simply returns what
 * {@link #getPreferredSize} delivers.
 */
public Dimension	getMinimumSize () {
    // Minimum and maximum equal the preferred size, so layouts keep the canvas at a fixed size.
    return getPreferredSize();
}

/*****************************************************************************
 * Returns the maximum size of the canvas. Simply returns what
 * {@link #getPreferredSize} delivers.
 */
public Dimension	getMaximumSize () {
    return getPreferredSize();
}

}
