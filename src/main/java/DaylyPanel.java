import java.awt.Panel;
import java.awt.Point;
import java.awt.ScrollPane;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

/**
 *	Class <code>DaylyPanel</code> displays the calendar entries
 *	of a single day.
 *
 */
public class DaylyPanel extends Panel implements Observer, ItemListener {

	/**	the number of minutes per cell in the calendar */
	private static final int MINUTES_PER_CELL = 30;

	/**	the width of the time column */
	private static final int TIME_WIDTH = 40;

	/**	the width of the entry column */
	private static final int ENTRY_WIDTH = 270;

	/**	width of the columns */
	private static final int[] A_COL_WIDTH = { TIME_WIDTH, ENTRY_WIDTH };

	/**	the <code>LoginInfoModel</code> that supplies the login information */
	private LoginInfoModel lModel;

	/**	the <code>ScopeModel</code> that supplies the start of the scope and holds the selection whithin
	*	the scope. */
	private ScopeModel sModel;

	/**	the <code>DateListModel</code> that holds the calendar entries */
	private DateListModel dModel;

	/**	the vertical size of this <code>DaylyPanel</code> */
	private int vSize;


	/**	this <code>DaylyPanel</code>'s <code>SpreadSheetCanvas</code> */
	private SpreadSheetCanvas spreadSheet;

	/**	this <code>DaylyPanel</code>'s <code>DateChooser</code> */
	private DateChooserPanel dateChooser;

	/**	the <code>CalendarCreator</code>'s <code>Calendar</code> */
	private Calendar calendar;

	/**
	 * This is used for the time labels in the first column, one per 30-minute cell.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("H:mm", CalendarCreator.getLocale());

	/////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 *	Create a new <code>DaylyPanel</code>.
	 *
	 *	@param	lModel		The <code>LoginInfoModel</code> that supplies login information
	 *	@param	sModel		The <code>ScopeModel</code> that supplies the start of the scope and
	 *						takes the selection
	 *	@param	dModel		The <code>DateListModel</code> that supplies the calendar entries
	 *	@param	vSize		The vertical extent of the <code>DaylyPanel</code>
	*/
	public DaylyPanel(LoginInfoModel lModel, ScopeModel sModel, DateListModel dModel, int vSize) {

		// set values from parameters
		this.lModel = lModel;
		this.sModel = sModel;
		this.dModel = dModel;
sModel.addObserver(this);
dModel.addObserver(this);
		this.vSize = vSize;

		// init a calendar
		calendar = CalendarCreator.get();

		// create a scrollpane for the spreadSheet
		ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPane.setSize(TIME_WIDTH + ENTRY_WIDTH + scrollPane.getVScrollbarWidth(), vSize);

		// create the spreadSheet and fill the first column
		spreadSheet = new SpreadSheetCanvas(48, A_COL_WIDTH, SystemColor.control, true);
		scrollPane.add(spreadSheet);
		// The labels start at the scope's date. The first slot's label is that date's clock time,
		// not necessarily 0:00.
		calendar.setTime(sModel.getDate());
		for (int i = 0, cellCount = 24*60 / MINUTES_PER_CELL; i < cellCount; i++) {
			spreadSheet.setCell(0, i, 0, formatter.format(calendar.getTime()));
			calendar.add(Calendar.MINUTE, MINUTES_PER_CELL);
		}

		add(scrollPane);

		// create the DateChooser

		calendar.setTime(new Date());
		add(dateChooser = new DateChooserPanel(calendar, CalendarCreator.getLocale()));

		// register listener
		spreadSheet.addItemListener(this);
		dateChooser.addItemListener(this);

	}


	/////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 *	This method is called if the <code>DateListModel</code> or the <code>ScopeModel</code>
	 *	changes its state; in that case the window is re-drawn.
	 *	@param	o					The <code>DateListModel</code> or the <code>ScopeModel</code>
	 *	@param	arg					the object that caused the change; if it is the
	 *								<code>DateChooser</code>, its date is not set again
	 *	Nothing is drawn unless the scope width is the dayly one.
	 */
	public void update(Observable o, Object arg) {

		// A scope width other than DAYLY means another view is active. Buffering is turned off and
		// nothing is redrawn.
		if (sModel.getScopeWidth() != ScopeModel.DAYLY) {
			spreadSheet.setBufferEnabled(false);
			return;
		}
		spreadSheet.setBufferEnabled(true);

		if (o.equals(sModel)) {
			// When the date chooser itself caused the change, it is not set again, which avoids a
			// feedback loop.
			if (sModel.dateChanged() && !dateChooser.equals(arg)) {
				// set date to the new start of the scope
				dateChooser.setDate(sModel.getDate());
			}
		}
		else {
			// Only a completed refresh, the one signalled by done(), redraws the entries.
			// Invalidation notifications are ignored.
			if (dModel.isNew() == false) {
				// nothing to do
				return;
			}

			// get an enumeration of the CalendarEntries to put in the spreadSheet
			Enumeration entries = dModel.getCalendarEntries();
			int rCount = 24*60 / MINUTES_PER_CELL;

			// delete the second column if necessary
			spreadSheet.unSelect();
			for (int i = 0; i < rCount; i++) {
				spreadSheet.deleteCell(1, i);
			}

			// calendar is always one slot ahead of previousDate, at the end of the current slot
			// slotCount.
			calendar.setTime(sModel.getStartOfScope());
			Date previousDate = calendar.getTime();
			calendar.add(Calendar.MINUTE, MINUTES_PER_CELL);
			int slotCount = 0;
			int cellNo = 0;

			while (entries.hasMoreElements()) {
				CalendarEntry entry = (CalendarEntry)entries.nextElement();
				// Entries starting before the day are skipped. One that starts inside the span of
				// an earlier entry is added beside it in its own slot, where a layer past the end
				// appends.
				if (entry.getStart().before(sModel.getStartOfScope())) {
					// something went wrong
					Assert.out.println("DaylyPanel: illegal date in list");
					continue;
				}
				else if (entry.getStart().before(previousDate)) {
					spreadSheet.setCell(1, (int) ((entry.getStart().getTime()
						- sModel.getStartOfScope().getTime()) / (MINUTES_PER_CELL*60*1000L)), Integer.MAX_VALUE, entry);
				}
				else {
					// normal case: calendar entry starts in the current slot
					// or another one later in the future.
					// run calendar forward until we are in the correct slot
					while (calendar.getTime().after(entry.getStart()) == false) {
						previousDate = calendar.getTime();
						calendar.add(Calendar.MINUTE, MINUTES_PER_CELL);
						slotCount++;
						cellNo = 0;
					}

					if (slotCount >= rCount) {
						// something went wrong
						Assert.out.println("DaylyPanel: date after end of spreadsheet");
						break;
					}

					// add this date to the spreadSheet
					spreadSheet.setCell(1, slotCount, cellNo, entry);
					// Entries in the same slot go into successive sub-cells.
					cellNo++;
					// jump over slots that are inside this calendar time
					while (entry.getEnd().after(calendar.getTime()) && slotCount < rCount - 1) {
						previousDate = calendar.getTime();
						calendar.add(Calendar.MINUTE, MINUTES_PER_CELL);
						slotCount++;
						// After an uplink, the next entry in that slot is placed in sub-cell 1,
						// beside the uplink.
						cellNo = 1;
						spreadSheet.setUplinkCell(1, slotCount);
					}
				}
			}

			spreadSheet.repaint();

		}

	}


	/**
	 *	This method is called if the selected element of the <code>DateChooser</code>
	 *	changes or if the selection of the <code>SpreadSheetCanvas</code> is altered.
	 *	In the first case the start of the scope is changed; in the second case
	 *	the selection within the scope is updated.
	 *	@param	e					The <code>ItemEvent</code> that has caused this method
	 *								to be called
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getItemSelectable().equals(dateChooser)) {
			// some one set a new date in the DateChooser
			sModel.setDate(dateChooser.getDate(), dateChooser);
			return;
		}
		else {
			// some one selected something
			Object[] os = spreadSheet.getSelectedObjects();
			Point i = spreadSheet.getSelectedIndex();
			if (i == null) {
				// something went wrong
				sModel.setSelectedObject(os[0]);
				return;
			}

			if (i.x == 0) {
				// deselect
				spreadSheet.unSelect();
				sModel.setSelectedObject(os[0]);
				return;
			}

			// some slot was selected
			// calculate the start and the end of this time slot
			calendar.setTime(sModel.getStartOfScope());
			// Row y starts y*30 minutes after the scope start. For example, row 3 is 1:30–2:00
			// when the scope starts at midnight.
			calendar.add(Calendar.MINUTE, i.y * MINUTES_PER_CELL);

			Date start = new Date(calendar.getTime().getTime());
			calendar.add(Calendar.MINUTE, MINUTES_PER_CELL);
			Date end = new Date(calendar.getTime().getTime());

			sModel.setSelectedObject(os[0], start, end);

		}

	} // method itemStateChanged()

} // class DaylyPanel
