/*
 * Shows one month as a 31-row, two-column spreadsheet inside a scroll pane, with dates in column 0
 * and calendar entries in column 1. It observes the scope model and the date list model. update
 * rebuilds the sheet only when the scope width is MONTHLY and the date list reports new data.
 * itemStateChanged turns a sheet selection into the scope model's selected object, with a one-day
 * date range when a day cell of the entry column is picked. The calendar field is shared by all
 * three methods, and each sets it from the scope start before use.
 */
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

public class MonthlyPanel extends Panel implements Observer, ItemListener {
    /**
     * Constructor for new Spread sheet panel.
     */
    public MonthlyPanel (LoginInfoModel lModel,
                        ScopeModel sModel, DateListModel dModel, int vSize) {
        this.lModel = lModel;
        this.sModel = sModel;
        this.dModel = dModel;
        this.sModel.addObserver (this);
        this.dModel.addObserver (this);

        this.vSize = vSize;
    calendar = CalendarCreator.get ();
       
        ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
        // The width fits both columns plus a vertical scrollbar; the height is the given vSize.
        scrollPane.setSize( DATE_WIDTH + ENTRY_WIDTH
                            + scrollPane.getVScrollbarWidth(),
                            vSize);

        spreadSheet = new SpreadSheetCanvas (31,A_COL_WIDTH,SystemColor.control, true);

        scrollPane.add(spreadSheet);

        //add current dates
        calendar.setTime (sModel.getStartOfScope());
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentRow = 0;
        // Writes one date per row from the scope start until the month changes: a start on the
        // first of a 30-day month fills rows 0 to 29, row 30 is blanked below, and nrOfDays
        // becomes 30.
        do{
        spreadSheet.setCell(0,currentRow,0, formatter.format(calendar.getTime()));
        calendar.add(Calendar.DATE,1);
        currentRow++;
        }
        while((calendar.get(Calendar.MONTH))==currentMonth);
        nrOfDays = currentRow;
        //set remaining rows to empty
        for(int ii=currentRow;ii<31;ii++){
            spreadSheet.setCell(0,ii,0,"");
        }


        add(scrollPane);

        spreadSheet.addItemListener (this);
    }

    /**
     * Column widths in pixels, also used for the scroll pane width.
     */
    private static final int DATE_WIDTH = 70, ENTRY_WIDTH = 460;
    private static final int [] A_COL_WIDTH =
                                    new int[] { DATE_WIDTH, ENTRY_WIDTH};
    private LoginInfoModel lModel;
    private ScopeModel     sModel;
    private DateListModel  dModel;
    private int vSize;
    private SpreadSheetCanvas spreadSheet;
    /**
     * Abbreviated weekday, two-digit day and month, and two-digit year, in the locale from
     * CalendarCreator.
     */
    private SimpleDateFormat formatter =
                                    new SimpleDateFormat ("EE, dd.MM.yy",
                                            CalendarCreator.getLocale()
                                            );
    private Calendar calendar;
    /**
     * Count of real days in the shown month; rows from this index to 30 are blank and count as
     * outside the month on selection.
     */
    private int nrOfDays;

    /**
     * Redraws only for the MONTHLY scope width; other widths just switch off the sheet's buffer.
     */
    public void update (Observable obs, Object arg) {

        // Any other width switches off the sheet's buffer and skips the rebuild.
        if (sModel.getScopeWidth() != ScopeModel.MONTHLY){
            spreadSheet.setBufferEnabled(false);
            return;
        }

        spreadSheet.setBufferEnabled(true);

        // Only a new date list rebuilds; notices from the scope model, or from an unchanged list,
        // fall through and are ignored.
        if (obs.equals(dModel) && dModel.isNew()) {
            Enumeration e = dModel.getCalendarEntries ();

            //add current dates
            calendar.setTime (sModel.getStartOfScope());
            int currentMonth = calendar.get(Calendar.MONTH);
            int currentRow = 0;
            do{
                spreadSheet.setCell(0,currentRow,0, formatter.format(calendar.getTime()));
                calendar.add(Calendar.DATE,1);
                currentRow++;
            }
            while((calendar.get(Calendar.MONTH))==currentMonth);
            nrOfDays = currentRow;
            //set remaining rows to empty
            for(int ii=currentRow;ii<31;ii++){
                spreadSheet.setCell(0,ii,0,"");
            }

            // Clears the selection and all of column 1 before placing entries, so nothing from the
            // previous list remains.
            spreadSheet.unSelect();
            for (int ii = 0; ii < 31; ii++){
                spreadSheet.deleteCell(1, ii);
            }

            // calendar runs one day ahead of lastDate; entries starting before the month are
            // reported as out of order and skipped, and one starting inside the span of an earlier
            // entry is added beside it on its own day, where a layer past the end appends.
            calendar.setTime (sModel.getStartOfScope());
            Date lastDate = calendar.getTime();
            calendar.add (Calendar.DATE, 1);
            int layer = 0,
                day = 0;

            while (e.hasMoreElements ()) {
                    CalendarEntry entry = (CalendarEntry) e.nextElement ();
                    // In the else-if branch, the row is the whole days since the scope start,
                    // truncated by integer division: an entry 2.5 days after the start lands in
                    // row 2.
                    if (entry.getStart ().before (sModel.getStartOfScope ()))
                    Assert.out.println ("MonthlyPanel: illegal date in list");
                else if (entry.getStart ().before (lastDate))
                    spreadSheet.setCell (1, (int) ((entry.getStart ().getTime ()
                            - sModel.getStartOfScope ().getTime ()) / (24*60*60*1000L)), Integer.MAX_VALUE, entry);
                else {
                    // Moves day to the entry's start day, resetting layer to 0 for each new day so
                    // entries on one day go into successive layers.
                    while (!calendar.getTime ().after (entry.getStart ())) {
                            lastDate = calendar.getTime ();
                    calendar.add (Calendar.DATE, 1);
                        day++;
                        layer = 0;
                    }
                    // Reaching row 31 leaves the loop, so the entries after this one are not
                    // placed either.
                    if (day >= 31) {
                            Assert.out.println ("MonthlyPanel: date after end of spreadsheet");
                        break;
                    }
                    spreadSheet.setCell (1, day, layer, entry);
                        layer++;
                    // An entry spanning several days marks each further day with an uplink cell,
                    // up to row 30; layer restarts at 1 there, so a later entry that begins on the
                    // last covered day sits at layer 1.
                    while (entry.getEnd ().after (calendar.getTime ())
                            && day < 30)
                    {
                            lastDate = calendar.getTime ();
                            calendar.add (Calendar.DATE, 1);
                        day++;
                        layer = 1;
                        spreadSheet.setUplinkCell (1, day);
                        }
                    }
                }
            spreadSheet.repaint ();
            return;
        }
       // Ignore all other Messages
    }

    public void itemStateChanged (ItemEvent evt) {
        Object sel[] = spreadSheet.getSelectedObjects ();
        // A null pos passes the selected object on with no dates.
        Point  pos   = spreadSheet.getSelectedIndex ();
            if (pos == null) sModel.setSelectedObject (sel [0]);
        else if(pos.x==0 || pos.y >=nrOfDays){
                spreadSheet.unSelect();
                sModel.setSelectedObject (sel[0]);
        }
        else {
            // Otherwise the range is the picked day: pos.y of 4 runs from the scope start plus 4
            // days to the scope start plus 5 days.
            calendar.setTime (sModel.getStartOfScope ());
            calendar.add (Calendar.DATE, pos.y);
            Date begDate = new Date (calendar.getTime ().getTime());
            calendar.add (Calendar.DATE, 1);
            Date endDate = new Date (calendar.getTime ().getTime());
        sModel.setSelectedObject (sel [0], begDate, endDate);
        }
   }
}

// EOF
