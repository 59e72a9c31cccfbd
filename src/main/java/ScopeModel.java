import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

/**
 * The model of the MVC pattern. Administration of the scope of the calendar.
 */
public class ScopeModel extends Observable {
	//****************************************************************************** Class Variables
	final public static int DAYLY = 0;
	/**
	 * Values for scopeWidth. Any other value is handled like DAYLY.
	 */
	final public static int WEEKLY = 1;
	final public static int MONTHLY = 2;
	
	private Calendar calendar;
	private Date curDate, startOfScope, endOfScope;
	private int scopeWidth;
	private String user;
	private CalendarEntry selectedObject;
	private Date selectedStart, selectedEnd;
	/**
	 * The flags describe only the latest change. Each setter clears them first, and observers read
	 * them during notification.
	 */
	private boolean dateChangedFlag, scopeChangedFlag, userChangedFlag, selObChangedFlag;
	
	//*************************************************************************** Instance Methods
	/**
	 * Constructor.
	 */
	public ScopeModel()
	{
		init();
	} // ScopeModel()

	private void init()
	{
		calendar = CalendarCreator.get();
		curDate = extractDay(new Date());
		scopeWidth = DAYLY;
		// The initial scope is the current day, from midnight to the next midnight.
		startOfScope = new Date(curDate.getTime());
		calendar.setTime(startOfScope); calendar.add(Calendar.DATE, 1);
		endOfScope = new Date(calendar.getTime().getTime());
		user = null;
		selectedObject = null; selectedStart = null; selectedEnd = null;
		dateChangedFlag = false; scopeChangedFlag = false; userChangedFlag = false; selObChangedFlag = false;
	} // init()

	/**
	 * Sets the scope width.
	 */
	public void setScopeWidth(
		int scopeWidth // DAYLY, WEEKLY or MONTHLY
	)
	{
		dateChangedFlag = false; scopeChangedFlag = false; userChangedFlag = false; selObChangedFlag = false;
		// Observers are notified only when a scope bound actually moved.
		if(internalSetScopeWidth(scopeWidth) == true) { scopeChangedFlag = true; notify(null); }
	} // setScopeWidth(int)
	
	/**
	 * Gets the scope width. Either DAYLY, WEEKLY or MONTHLY.
	 */
	public int getScopeWidth() { return scopeWidth; }
	
	/**
	 * Recomputes the half-open range startOfScope..endOfScope around curDate. The Date objects are
	 * updated in place, so references from getStartOfScope and getEndOfScope follow the change.
	 * Returns true if either bound moved.
	 */
	private boolean internalSetScopeWidth(int scopeWidth)
	{
		long start = startOfScope.getTime(), end = endOfScope.getTime();
		this.scopeWidth = scopeWidth;
		startOfScope.setTime(curDate.getTime());
		calendar.setTime(startOfScope);
		int firstDayOfWeek;
		switch(this.scopeWidth)
		{
			case WEEKLY:
				firstDayOfWeek = calendar.getFirstDayOfWeek();
				while(calendar.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) calendar.add(Calendar.DATE, -1);
				startOfScope.setTime(calendar.getTime().getTime());
				calendar.add(Calendar.DATE, 7);
				endOfScope.setTime(calendar.getTime().getTime());
				break;
			case MONTHLY:
				// Goes back to the 1st of the month; on the 15th this adds -14.
				calendar.add(Calendar.DATE, -1 * calendar.get(Calendar.DATE) + 1);
				startOfScope.setTime(calendar.getTime().getTime());
				calendar.add(Calendar.MONTH, 1);
				endOfScope.setTime(calendar.getTime().getTime() );
				break;
			default:
				calendar.add(Calendar.DATE, 1);
				endOfScope.setTime(calendar.getTime().getTime());
				break;
		} // switch(this.scopeWidth)
		if(start != startOfScope.getTime() || end != endOfScope.getTime()) return true;
		return false;
	} // internalSetScopeWidth(int)
	
	/**
	 * Gets the start date of the scope.
	 * Is rather internally used.
	 */
	public Date getStartOfScope() { return startOfScope; }
	
	/**
	 * Gets the end date of the scope.
	 * Is rather internally used.
	 */
	public Date getEndOfScope() { return endOfScope; }
	
	/**
	 * Sets the date. These methods should be called by external objects manipulating the contents
	 * of the model (e.g. by adding, deleting or updating some dates).
	 */
	public void setDate(Date date)
	{
		setDate(date, null);
	} // setDate(Date)

	/**
	 * Sets the date. Use this method when manipulating a model component to ensure
	 * that manipulations won't mess up the model.
	 */
	public void setDate(Date date, Object sender)
	{
		// For the same day it returns before the flags are touched, so a notification in progress
		// keeps its flags.
		if(extractDay(date).equals(curDate)) return; // same day: keeps the flags of a notification in progress
		dateChangedFlag = false; scopeChangedFlag = false; userChangedFlag = false; selObChangedFlag = false;
		long oldDate = curDate.getTime();
		curDate = extractDay(date);
		if(oldDate != curDate.getTime()) dateChangedFlag = true;
		// The scope moves only when the new day falls outside the half-open range.
		if(dateChangedFlag == true && (curDate.before(startOfScope) || curDate.after(endOfScope) || curDate.equals(endOfScope)) )
			scopeChangedFlag = internalSetScopeWidth(scopeWidth);
		if(dateChangedFlag == true) notify(sender); 
	} // setDate(Date, Object)

	/**
	 * Gets the date of the scope.
	 */
	public Date getDate() { return curDate; }

	/**
	 * Returns a true if a certain date matches the scope.
	 */
	public boolean matchesScope(
		Date date // the date to check
	)
	{
		// The range is half-open: startOfScope matches, endOfScope does not.
		if( (!date.before(startOfScope)) && date.before(endOfScope) ) return true;
		return false;
	} // matchesScope(Date)

	/**
	 * Returns a true if a certain calendar entry matches the scope.
	 */
	public boolean matchesScope(
		CalendarEntry ce // the calendar entry to check
	)
	{
		Date ceStart = ce.getStart(), ceEnd = ce.getEnd();
		// Overlap test. An entry that ends exactly at startOfScope, or starts exactly at
		// endOfScope, lies outside.
		if(ceStart.before(endOfScope) && ceEnd.after(startOfScope)) return true;
		return false;
	} // matchesScope(CalendarEntry)

	/**
	 * Returns a date without the time of day.
	 */
	private Date extractDay(
		Date date // The date from which to extract
	)
	{
		Date outDate;	// Convert to seconds*1000: gets rid of the miliseconds in that format
		// Drops the milliseconds; the next steps remove seconds, minutes and hours.
		outDate = new Date((date.getTime()/1000) * 1000);
		calendar.setTime(outDate);
		calendar.add(Calendar.SECOND, -calendar.get(Calendar.SECOND));
		calendar.add(Calendar.MINUTE, -calendar.get(Calendar.MINUTE));
		// For example, 14:35:20 minus 20 s, 35 min and 14 h gives 00:00:00 of the same day.
		calendar.add(Calendar.HOUR, -calendar.get(Calendar.HOUR_OF_DAY));
		return calendar.getTime();
	} // extractDay(Date)
	
	/**
	 * Sets the user whose calendar is to be viewed.
	 */
	public void setUser(
		String userName // the user
	)
	{
		dateChangedFlag = false; scopeChangedFlag = false; selObChangedFlag = false;
		// userName must not be null. Because user starts as null, the first call always notifies.
		userChangedFlag = !userName.equals(user);
		if(userChangedFlag == true) { user = userName; notify(null); }
	} // setUser(String)
	
	/**
	 * Gets the user whose calendar is viewed.
	 */
	public String getUser() { return user; }
	
	/**
	 * Sets the object that is currently selected.
	 */
	public void setSelectedObject(
		Object selOb // the calendar entry currently selected
	)
	{
		setSelectedObject(selOb, null, null);
	} // setSelectedObject(Object)
	
	/**
	 * Sets the object that is currently selected.
	 */
	public void setSelectedObject(
		Object selOb, // the object currently selected
		Date start, Date end // if object is selected within a range of dates
	)
	{
		dateChangedFlag = false; scopeChangedFlag = false; userChangedFlag = false; selObChangedFlag = false;
		CalendarEntry oldSelObject = selectedObject;
		// Anything that is not a CalendarEntry clears the selection.
		if(selOb != null && selOb instanceof CalendarEntry) selectedObject = (CalendarEntry)selOb;
		else selectedObject = null;
		selectedStart = start;
		selectedEnd = end;
		// start and end are stored even when nothing is notified.
		if(oldSelObject == null && selectedObject == null) return;
		if((oldSelObject == null && selectedObject != null) || (oldSelObject != null && selectedObject == null) )
		{
			selObChangedFlag = true; notify(null);
		} // if((oldSelObject == null && selectedObject != null) || (oldSelObject != null && selectedObject == null) )
		else
		{
			// Assigns the flag and notifies only when the two entries differ by equals.
			if(selObChangedFlag = !oldSelObject.equals(selectedObject) ) notify(null);
		} // else
	} // setSelectedObject(Object, Date, Date)
	
	/**
	 * Gets the object that is currently selected.
	 */
	public CalendarEntry getSelectedObject() { return selectedObject; }
	
	/**
	 * Gets the start date for the object that is currently selected.
	 */
	public Date getSelectedStart() { return selectedStart; }
	
	/**
	 * Gets the end date for the object that is currently selected.
	 */
	public Date getSelectedEnd() { return selectedEnd; }
	
	public boolean dateChanged() { return dateChangedFlag; }
	public boolean scopeChanged() { return scopeChangedFlag; }
	public boolean userChanged() { return userChangedFlag; }
	public boolean selObChanged() { return selObChangedFlag; }
	
	private void notify(Object sender)
	{
		Assert.out.println
			(new StringBuffer().append("ScopeModel: date ").append((dateChangedFlag == true) ? "changed" : "n.c.")
			 .append(", scope ").append((scopeChangedFlag == true) ? "changed" : "n.c.")
			 .append(", user ").append((userChangedFlag == true) ? "changed" : "n.c.")
			 .append(", selection ").append((selObChangedFlag == true) ? "changed" : "n.c.").toString()
			); // Assert.out.println(StringBuffer)
		// setChanged is required, or Observable delivers nothing. The sender reaches observers as
		// the argument.
		setChanged(); notifyObservers(sender);
	} // notify(Object)
} // class ScopeModel
