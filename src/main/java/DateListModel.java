import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

/**
 * Holds a day's calendar entries sorted by start, the periodic entries they were expanded from,
 * and the overlapping neighbours found by done(). Observers read the three flags after each
 * notification to tell a full refresh from a partial invalidation.
 */
public class DateListModel extends Observable {

	/**	list of dates */
	private Vector vector = new Vector();


	/**	list of dates that are peridoic */
	private Vector periodicVector = new Vector();


	/**	list of dates that are overlapping. individual dates may appear more than once. */
	private Vector overlapVector = new Vector();


	/**	flag, indicating that regular entries are invalid.
		This flag is set to true by <b>invalidate()</b> and reset to false
		if the DateListModel is informed about the complete refresh of the
		date list; if the date list is refreshed, newFlag is set to true. */
	private boolean invalidFlag = false;


	/**	flag, indicating that periodic entries are invalid.
		This flag is set to true by <b>periodicInvalidate()</b> and reset to false
		if the DateListModel is informed about the complete refresh of the
		date list; if the date list is refreshed, newFlag is set to true. */
	private boolean periodicInvalidFlag = false;


	/**	flag, indicating that the date list was refreshed.
		This flag is set to true if a complete date list is issued and reset
		to false if the DateListModel is informed about the invalidation of
		a part of the model. */
	private boolean newFlag = false;


	/////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 *	Clear the list of dates.
	 */
	public void removeAllCalendarEntries() {
		vector.removeAllElements();
	}


	/**
	 *	Clear the list of periodic dates.
	 */
	public void removeAllPeriodicEntries() {
		periodicVector.removeAllElements();
	}


	/**
	 *	Add a date to the Model.
	 *
	 *	Dates are always sorted by their start date. If the date is a deleted
	 *	instance, the first matching entry in the list is removed instead.
	 *
	 * @param	entry	The date to be added.
	 */
	public void addCalendarEntry(CalendarEntry entry) {
		// Nothing is added for a deleted instance. It only removes the first entry it matches, and
		// an unmatched deletion is silently ignored.
		boolean found = false;

		int vSize = vector.size();
		int i = 0;

		// Insertion goes before the first element whose start is not earlier, so entries with
		// equal starts end up with the newest first. The free-time clipping relies on this order.
		if (!entry.isDeletedInstance()) {
			// find the sorted position and add the entry there
			while (i < vSize) {
				CalendarEntry element = (CalendarEntry)vector.elementAt(i);
				if (entry.getStart().after(element.getStart())) {
					i++;
				}
				else {
					// position found
					vSize = 0;
				}
			}
			// When the new start is after every existing start, i equals the size and the entry is
			// appended.
			vector.insertElementAt(entry, i);
		}
		else {
			// check for existing entries which match the deleted instance
			while (i < vSize && !found) {
				CalendarEntry element = (CalendarEntry)vector.elementAt(i);
				if (entry.deletedInstanceMatches(element)) {
					found = true;
				}
				else {
					i++;
				}
			}
			// if so, delete
			if (found) {
				vector.removeElementAt(i);
			}
		}

	}


	/**
	 *	Add a periodic date to the Model.
	 *
	 * @param	entry	The date to be added.
	 */
	public void addPeriodicEntry(CalendarEntry entry) {
		periodicVector.addElement(entry);
	}


	/**
	 *	Finish working on the <b>DateListModel</b>: collect the overlapping
	 *	dates, reset the <b>invalidFlag</b> and <b>periodicInvalidFlag</b>,
	 *	set the <b>newFlag</b> and tell all Oberver objects to
	 *	go on working, too.
	 */
	public void done() {
		// Only adjacent pairs are compared, so an entry that overlaps a non-neighbour is missed
		// unless its neighbour overlaps too. For a list of 0 or 1 entries the loop does not run.
		int size = vector.size() - 1;
		CalendarEntry entry;
		CalendarEntry element;

		// The overlap list is rebuilt on every done(), so it only reflects the list as it stands
		// at that call.
		overlapVector.removeAllElements();

		for (int i = 0; i < size; i++) {
			entry = (CalendarEntry)vector.elementAt(i);
			element = (CalendarEntry)vector.elementAt(i+1);
			// Touching entries, where one ends exactly when the next starts, do not count as
			// overlapping, because after() is strict.
			if (entry.getEnd().after(element.getStart())) {
				// entry end is more recent than next start --> overlapping
				overlapVector.addElement(entry);
				overlapVector.addElement(element);
			}
		}
		// done() both finishes a refresh and ends any pending invalidation. Observers see isNew()
		// true and both invalid flags false.
		invalidFlag = false;
		periodicInvalidFlag = false;
		newFlag = true;
		// now mark the Model as changed and tell all Observers
		// to continue...
		notifyNow();
	}


	/**
	 *	Set the <b>invalidFlag</b>, reset the <b>newFlag</b> and tell all
	 *	Oberver objects. A call to <b>done()</b> finishes working on the
	 *	<b>DateListModel</b>.
	 */
	public void invalidate() {
		// newFlag is cleared so observers such as the day view skip redrawing until done() sets it
		// again.
		invalidFlag = true;
		newFlag = false;
		// now mark the Model as changed and tell all Observers
		// to continue...
		notifyNow();
	}


	/**
	 *	Set the <b>periodicInvalidFlag</b>, reset the <b>newFlag</b> and tell
	 *	all Oberver objects.
	 */
	public void periodicInvalidate() {
		periodicInvalidFlag = true;
		newFlag = false;
		// now mark the Model as changed and tell all Observers
		notifyNow();
	}


	/**
	 *	Is the list new?
	 *
	 *	@return	<b>true</b>, if the list was completely renewed,
	 *			<b>false</b> otherwise
	 */
	public boolean isNew() {
		return newFlag;
	}


	/**
	 *	Are there some entries in the list that have to be renewed?
	 *
	 *	@return	<b>true</b>, if there are invalidated entries in the list,
	 *			<b>false</b> otherwise
	 */
	public boolean isInvalid() {
		return invalidFlag;
	}


	/**
	 *	Are some of the periodic entries invalidated?
	 *
	 *	@return	<b>true</b>, if there are invalidated entries in the list
	 *			of periodic entries, <b>false</b> otherwise
	 */
	public boolean isPeriodicInvalid() {
		return periodicInvalidFlag;
	}


	/**
	 *	Get an Enumeration with the entries in the list.
	 * @return	the Enumeration of entries
	 */
	public Enumeration getCalendarEntries() { return vector.elements(); }


	/**
	 *	Get an Enumeration with the periodic entries in the list.
	 * @return	the Enumeration of periodic entries
	 */
	public Enumeration getPeriodicEntries() { return periodicVector.elements(); }


	/**
	 *	Get an <b>Enumeration</b> of all overlapping entries.
	 *
	 *	@return	The <b>Enumeration</b>.
	 */
	public Enumeration getOverlappingEntries() {
		return overlapVector.elements();
	}


	/**
	 *	Are there some dates in this <b>DateListModel</b> that are overlapping?
	 *
	 *	@return	<b>true</b>, if the list contains overlapping dates,
	 *			<b>false</b> otherwise
	 */
	public boolean hasOverlappingEntries() {
		// Entries are always added in pairs, so any overlap leaves at least two elements here.
		if (overlapVector.size() <= 1) {
			return false;
		}
		return true;
	}


	/**
	 *	Does this date overlap with some dates in the List?
	 *
	 *	@param	entry	the date to be checked
	 *	@return	<b>true</b>, if the date does overlap with any entry in this
	 *			<b>DateListModel</b>, <b>false</b> otherwise
	 */
	public boolean isOverlapping(CalendarEntry entry) {
		// The search below needs at least one element, because vector.elementAt(k) is read before
		// k <= l is tested.
		if (vector.size() == 0) {
			// nothing can overlap with an empty list
			return false;
		}

		Vector v = new Vector();
		DateDupel needle = new DateDupel();
		DateDupel straw = new DateDupel();
		boolean found = false;
		CalendarEntry e;

		// Periodic instances are generated only over the span from the first entry's start to the
		// last entry's end. Instances outside that span cannot meet any listed entry.
		if (entry.isPeriodic()) {
			// add periodic instances to list
			needle.start.setTime(((CalendarEntry)vector.firstElement()).getStart().getTime());
			needle.end.setTime(((CalendarEntry)vector.lastElement()).getEnd().getTime());
			for (Enumeration i = entry.makePeriodicInstances(needle.start, needle.end);
				i.hasMoreElements(); )
			{
				e = (CalendarEntry)i.nextElement();
				v.addElement(e);
			}
		}
		else {
			// add single instance to list
			v.addElement(entry);
		}

		// compare each instance
		for (int i = 0, size = v.size(); i < size; i++) {
			int k = 0;
			int l = vector.size() - 1;

			// compare with every entry: the list is sorted by start only, so a long early entry
			// can overlap the needle behind shorter ones
			needle.start.setTime(((CalendarEntry)v.elementAt(i)).getStart().getTime());
			needle.end.setTime(((CalendarEntry)v.elementAt(i)).getEnd().getTime());
			// The loop leaves straw at the last probed element. The test after the loop, not the
			// loop condition, decides whether an overlap was found.
			do {
				straw.start.setTime(((CalendarEntry)vector.elementAt(k)).getStart().getTime());
				straw.end.setTime(((CalendarEntry)vector.elementAt(k)).getEnd().getTime());
				k++;
			} while (!needle.overlaps(straw) && k <= l);
			if (needle.overlaps(straw)) {
				found = true;
				// no need to search any further
				break;
			}
		}

		// return result
		return found;
	}


	/**
	 *	Tell all Observers immediately that this <b>DateListModel</b> has changed.
	 */
	private void notifyNow() {
		// Debug
Assert.out.print("DateListModell: entries ");
if (isInvalid()) {
	Assert.out.print("in");
}
Assert.out.print("valid, periodic ");
if (isPeriodicInvalid()) {
	Assert.out.print("in");
}
Assert.out.print("valid, date list ");
if (isNew()) {
	Assert.out.println("new.");
}
else {
	Assert.out.println("not changed.");
}

		// setChanged() must come first, or notifyObservers() does nothing.
		setChanged();
		notifyObservers();
	}



	/**
	 *	Get a Vector of <b>DateDupel</b>s with the used time.
	 *	The contents of the <b>Vector</b> are in sorted order and do not overlap.
	 *
	 *	@return	The <b>Vector</b> of <b>DateDupel</b>s.
	 */
	public Vector getUsedTimeVector() {

		// Vector used to store the time
		Vector usedTimeVector = new Vector();
		DateDupel usedTime = new DateDupel();

		// iterate over all dates
		for (int i = 0, iD = vector.size(); i < iD; i++) {
			CalendarEntry entry = (CalendarEntry)vector.elementAt(i);

			// A fresh DateDupel is made for every entry, since the stored intervals are later
			// widened in place by extendEnd.
			usedTime = new DateDupel(entry.getStart().getTime(), entry.getEnd().getTime());

			if (usedTimeVector.size() > 0) {
				// merge with the previous time if they touch or overlap
				DateDupel previousTime = (DateDupel)usedTimeVector.lastElement();
				if (usedTime.startsInOrExtends(previousTime)) {
					// previousTime extends into usedTime
					previousTime.extendEnd(usedTime);
				}
				else {
					// previousTime before usedTime
					usedTimeVector.addElement(usedTime);
				}
			}
			else {
				// usedTime is first object in usedTimeVector
				usedTimeVector.addElement(usedTime);
			}
		}
		return usedTimeVector;
	}


}
