/*
 * Shows one week of calendar entries as a spreadsheet grid: one row per day, one column per
 * half-hour slot, and a corner cell of "<" and ">" layers for paging by week. It observes the
 * scope model and the date list model, and rebuilds the grid whenever the date list reports new
 * data while the scope is weekly. Cell clicks are turned back into scope-model calls: a selected
 * object, a time range, or a date moved by seven days. The constructor, the refresh and the click
 * handler all share one Calendar and one formatter.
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

public class WeeklyPanel extends Panel implements Observer, ItemListener
{
	
	private static final int MINUTES_PER_CELL = 30;
	private static final int TIME_WIDTH = 40;
	private static final int ENTRY_WIDTH = 70;
	/**
	 * Column widths: the time-label column first, then one entry column per remaining grid column.
	 */
	private static final int A_COL_WIDTH[] = 
		{TIME_WIDTH,ENTRY_WIDTH,ENTRY_WIDTH,ENTRY_WIDTH,ENTRY_WIDTH,ENTRY_WIDTH,ENTRY_WIDTH,ENTRY_WIDTH};
	
	private LoginInfoModel lModel;
	private ScopeModel sModel;
	private DateListModel dModel;
	private int vSize;

	private SpreadSheetCanvas spreadSheet;
	
	public WeeklyPanel(LoginInfoModel l, ScopeModel s, DateListModel d, int vSize) {
		
		super();
		
		// Fields
		this.lModel = l;
		this.sModel = s;
		this.dModel = d;
		this.sModel.addObserver(this);
		this.dModel.addObserver(this);
		this.vSize = vSize;
		calendar = CalendarCreator.get();

		ScrollPane scrollPane = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
		scrollPane.setSize(530+scrollPane.getVScrollbarWidth(),vSize);
		// The two header labels are set on layers 0 and 1 of the corner cell; itemStateChanged
		// reads the selected layer to choose the paging direction.
		spreadSheet = new SpreadSheetCanvas(49,A_COL_WIDTH,SystemColor.control,true);
		scrollPane.add(spreadSheet);

		calendar.setTime(s.getDate());
		spreadSheet.setCell(0,0,0,"<");
		spreadSheet.setCell(0,0,1,">");
		int cols = 48;
		int rows = 7;
		
		for(int i=0;i<cols;i++) {
			// Field initializers run before this constructor body, so at this point the formatter
			// still uses the "H:mm" pattern.
			spreadSheet.setCell(0,i+1,0,formatter.format(calendar.getTime()));			
			calendar.add(Calendar.MINUTE,MINUTES_PER_CELL);
		}
			
		// The formatter is replaced with a day pattern here, so update() labels the day rows with
		// it.
		formatter = new SimpleDateFormat("EE, dd.MM.yy", CalendarCreator.getLocale());
		calendar.setTime(s.getStartOfScope());

		// First row
		for(int i=1;i<rows+1;i++) {
			spreadSheet.setCell(i,0,0,formatter.format(calendar.getTime()));			
			calendar.add(Calendar.DATE,1);
		}
		
		add(scrollPane);

		spreadSheet.addItemListener(this);			

	}
	
	private SimpleDateFormat formatter = 
		new SimpleDateFormat("H:mm",CalendarCreator.getLocale());
	private Calendar calendar;
	
	public void update (Observable o, Object arg) {
				
		// Outside weekly scope, buffering is turned off and no refresh is done.
		if(sModel.getScopeWidth() != ScopeModel.WEEKLY) {
			spreadSheet.setBufferEnabled(false);
			return;
		}
		else {
			spreadSheet.setBufferEnabled(true);
		}

		if(o.equals(dModel)&& dModel.isNew()) {
						
			CalendarEntry entry;
			
			Enumeration calendarEntries = dModel.getCalendarEntries();

			int cols = 48;
			int rows = 7;
			
			calendar.setTime(sModel.getStartOfScope());

			// First row
			for(int i=1;i<rows+1;i++) {
				spreadSheet.setCell(i,0,0,formatter.format(calendar.getTime()));			
				calendar.add(Calendar.DATE,1);
			}
			
			spreadSheet.unSelect();
			
			// Clears all 7×48 entry cells, from (1,1) to (7,48), and leaves the header row and
			// column in place.
			for(int i=0;i<cols*rows;i++) {
				spreadSheet.deleteCell((i/cols)+1,(i%cols)+1);
			}
			
			// From here, date holds the start of the current cell and calendar holds its end, with
			// index 0 as the first slot.
			calendar.setTime(sModel.getStartOfScope());
			Date date = calendar.getTime();
			calendar.add(Calendar.MINUTE,MINUTES_PER_CELL);
		
			int index = 0;
			int subIndex = 0;
			while(calendarEntries.hasMoreElements()) {
				entry = (CalendarEntry) calendarEntries.nextElement();
				
				//Assert illegal times
				if(entry.getStart().before(sModel.getStartOfScope())) {
					Assert.out.println("WeeklyPanel: illegal date in list");
				}
				// An entry that starts inside the span of an earlier one is added beside it in its
				// own slot, where a layer past the end appends.
				else if(entry.getStart().before(date)) {
					int slot = (int) ((entry.getStart().getTime() - sModel.getStartOfScope().getTime())
						/ (MINUTES_PER_CELL*60*1000L));
					spreadSheet.setCell((slot/cols)+1,(slot%cols)+1,Integer.MAX_VALUE,entry);
				}
				else {
											
					// Moves forward until the current cell ends after the entry start. For
					// example, a 01:15 start moves index from 0 to 2, the 01:00–01:30 cell.
					while(!calendar.getTime().after(entry.getStart())) {
						date = calendar.getTime();
						calendar.add(Calendar.MINUTE,MINUTES_PER_CELL);
						index ++;
						subIndex = 0;	
					}
					if(index >= cols*rows) {
						Assert.out.println("WeeklyPanel: date after end of spreadsheet");
						break;
					}
																	
					spreadSheet.setCell((index/cols)+1,(index%cols)+1,subIndex,entry);
					subIndex++;

					// Extends the entry into each later cell it overlaps and stops at the last
					// cell, index 335. At the start of a new day row, the entry is set again
					// rather than linked upward.
					while(entry.getEnd().after(calendar.getTime())) {
						if(index >= cols*rows-1) {
							break;
						}
						date = calendar.getTime();
						calendar.add(Calendar.MINUTE,MINUTES_PER_CELL);
						index ++;
						// A later entry that starts in this continued cell goes on layer 1, beside
						// the spanning entry.
						subIndex = 1;
						
						if(index%cols == 0) {
							spreadSheet.setCell((index/cols)+1,(index%cols)+1,0,entry);
						}
						else {
							spreadSheet.setUplinkCell((index/cols)+1,(index%cols)+1);
						}
					}
					
				}
			}
			spreadSheet.repaint();
		}			
	}
	
	public void itemStateChanged(ItemEvent e) {

		Object[] userObjs = spreadSheet.getSelectedObjects();
		Point p = spreadSheet.getSelectedIndex();
		
		// A null index means the selection has no grid position, so only the selected object is
		// passed on.
		if(p == null) {
			sModel.setSelectedObject(userObjs[0]);
		}
			
		else if(p.x == 0 && p.y == 0) {
			
			// Layer 0 of the corner cell is "<" and moves back a week; ">" moves forward one.
			int inc = (spreadSheet.getSelectedLayer() == 0 ? -7 : 7);
			calendar.setTime(sModel.getDate());
			calendar.add(Calendar.DATE, inc);
			sModel.setDate(calendar.getTime());
		}
			
		else if(p.x == 0 || p.y == 0) {
			spreadSheet.unSelect();
			sModel.setSelectedObject(userObjs[0]);
		}
			
		else {
			
			// An entry cell maps to a 30-minute range. For example, p=(3,5) gives the scope start
			// plus 2 days and 120 minutes, up to 30 minutes later.
			calendar.setTime(sModel.getStartOfScope());
			calendar.add(Calendar.DATE,p.x-1);
			calendar.add(Calendar.MINUTE,MINUTES_PER_CELL*(p.y-1));
			Date d1 = new Date(calendar.getTime().getTime());
			calendar.add(Calendar.MINUTE,MINUTES_PER_CELL);
			Date d2 = new Date(calendar.getTime().getTime());
			sModel.setSelectedObject(userObjs[0],d1,d2);
		}
	}
}
