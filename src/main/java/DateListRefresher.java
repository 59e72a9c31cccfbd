import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Reloads the DateListModel from the CalendarDatabase whenever the ScopeModel or the DateListModel
 * reports a change that needs new data. It also computes free time for a group of users.
 */
public class DateListRefresher implements Observer {

	/**	the <b>LoginInfoModel</b> that holds the user information */
	private LoginInfoModel lModel;


	/**	the <b>ScopeModel</b> that specifies which dates are in the date list */
	private ScopeModel sModel;


	/**	the <b>DateListModel</b> that will be changed */
	private DateListModel dModel;


	/**	the <b>CalendarDatabase</b> that will be used to communicate with the server */
	private CalendarDatabase db;


	/**	the error message that was sent by the server if an error occured while querying */
	private String errorMsg;

	/**
	 * This is a one-slot array reused for every refresh, holding the scope's current user.
	 */
	private String[] userList;


	/////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 *	Create a new <b>DateListRefresher</b> that observer the
	 *	<b>ScopeModel</b>s and <b>DateListModel</b>s state and supplies
	 *	the <b>DateListModel</b> with data from the server.
	 *
	 *	@param	lModel		the <b>LoginInfoModel</b> that holds the user information
	 *	@param	sModel		the <b>ScopeModel</b> that specifies which dates
	 *						are in the date list
	 *	@param	dModel		the <b>DateListModel</b> that will be filled with data
	 *	@param	db			the <b>CalendarDatabase</b> that will be used to communicate with the server
	 */
	public DateListRefresher(LoginInfoModel lModel,
							 ScopeModel sModel,
							 DateListModel dModel,
							 CalendarDatabase db)
	{
		this.lModel = lModel;
		this.sModel = sModel;
		this.dModel = dModel;
		this.db = db;
		errorMsg = null;
		// It is reused by update() so buildUp can take a user array just like clipFreeDateVector
		// does.
		userList = new String[1];
		sModel.addObserver(this);
		dModel.addObserver(this);
	}


	/////////////////////////////////////////////////////////////////////////////////////////////


	/**
	 *	Called by the <b>ScopeModel</b> and <b>DateListModel</b> if their states change.
	 *	If the <b>ScopeModel</b>s state has changed the <b>DateListModel</b> is filled
	 *	with data from the server; if the change is in the <b>DateListModel</b> this data
	 *	is queried again.
	 *
	 *	@param	o		The object that caused the change. May be either the <b>DateListModel</b>
	 *					or the <b>ScopeModel</b>.
	 *	@param	arg		additional information about the change; created by the Observable.
	 *					May be <b>null</b> in most cases.
	 */
	public void update(Observable o, Object arg) {

		boolean changed = false;

		// A user change or a periodic invalidation forces the periodic entries to be reloaded as
		// well. Only a scope change or a plain invalidation reloads just the single dates.
		boolean findPeriodics = (o.equals(sModel) && sModel.userChanged())
			|| (o.equals(dModel) && dModel.isPeriodicInvalid());

		if (findPeriodics  || (o.equals(sModel) && sModel.scopeChanged())
			|| (o.equals(dModel) && dModel.isInvalid()))
		{
			changed = true;
		}

		Assert.out.println("DateListRefresher: date " + (sModel.dateChanged() ? "changed" : "n.c.")
			+ ", scope " + (sModel.scopeChanged() ? "changed" : "n.c.")
			+ ", user " + (sModel.userChanged() ? "changed" : "n.c.")
			+ ", selection " + (sModel.selObChanged() ? "changed" : "n.c.")
			);

		// findPeriodics already implies changed, so this branch covers every periodic reload.
		if (changed && findPeriodics) {
			Assert.out.print("DateListRefresher: periodic update invoked by ");
			if (o.equals(sModel)) {
				Assert.out.println("ScopeModel.");
			}
			else {
				Assert.out.println("DateListModel.");
			}
			Date date = sModel.getStartOfScope();
			Date endDate = sModel.getEndOfScope();

			userList[0] = sModel.getUser();

			if (lModel.getLogedIn()) {
				buildUp(true, dModel, date, endDate, userList);
			}
			else {
				// When not logged in, the model is emptied. done() is still called so observers
				// see an empty but complete list.
				dModel.removeAllPeriodicEntries();
				dModel.removeAllCalendarEntries();
				dModel.done();
			}
		}
		else {
			// The model's own notifications from done() arrive here too. Because done() clears
			// both invalid flags, they do not trigger another refresh, which avoids a loop.
			if (changed) {
				Assert.out.println("DateListRefresher: normal update invoked by " + (o.equals(sModel) ? "ScopeModel." : "DateListModel."));

				Date date = sModel.getStartOfScope();
				Date endDate = sModel.getEndOfScope();

				userList[0] = sModel.getUser();

				if (lModel.getLogedIn()) {
					buildUp(false, dModel, date, endDate, userList);
				}
				else {
					dModel.removeAllPeriodicEntries();
					dModel.removeAllCalendarEntries();
					dModel.done();
				}
			}
		}
	}


	/**
	 *	Fill this <b>DateListModel</b> with data from the server.
	 *
	 *	@param	periodic					<b>true</b>, if periodic dates shall be queried
	 *	@param	dModel						the DateListModel to fill
	 *	@param	startDate					the start of the queried space
	 *	@param	endDate						the end of the queried space
	 *	@param	users						array of the names of the users of whom
	 *										the dates shall be queried
	 */
	private void buildUp(boolean periodic, DateListModel dModel, Date startDate, Date endDate, String[] users) {

		int userCount = users.length;

		if (periodic) {
			dModel.removeAllPeriodicEntries();
			errorMsg= null;
			// The first server error stops all further fetching. errorMsg is kept for
			// getErrorMsg().
			for (int i = 0; i < userCount && errorMsg == null; i++) {
				// first periodic dates ...
				Enumeration e = db.getDates(users[i], startDate, endDate, true);
				errorMsg = db.getErrorMsg();
				while ((errorMsg == null) && e.hasMoreElements()) {
					dModel.addPeriodicEntry((CalendarEntry)e.nextElement());
					errorMsg = db.getErrorMsg();
				}
			}
		}
		else {
			errorMsg= null;
		}

		// Single dates are always rebuilt, even on a non-periodic refresh. The periodic list kept
		// from the last periodic load is expanded again for the current range.
		dModel.removeAllCalendarEntries();
		// make periodic instances
		Enumeration periodicDates = dModel.getPeriodicEntries();
		while (periodicDates.hasMoreElements()) {
			CalendarEntry entry = (CalendarEntry)periodicDates.nextElement();
			Enumeration instances = entry.makePeriodicInstances(startDate, endDate);
			while (instances.hasMoreElements()) {
				dModel.addCalendarEntry((CalendarEntry)instances.nextElement());
			}
		}


		// On a non-periodic refresh errorMsg was reset above, so single dates are fetched even if
		// the last periodic load failed. After a periodic failure they are skipped.
		for (int i = 0; i < userCount && errorMsg == null; i++) {
			// ... then single dates
			Enumeration e = db.getDates(users[i], startDate, endDate, false);
			errorMsg = db.getErrorMsg();
			while ((errorMsg == null) && e.hasMoreElements()) {
				dModel.addCalendarEntry((CalendarEntry)e.nextElement());
				errorMsg = db.getErrorMsg();
			}
		}

		if (errorMsg != null) {
			Assert.out.println("DateListRefresher: update failed.");
		}
		// done() runs even after an error, so observers always get a final notification, possibly
		// with a partial list.
		dModel.done();
	}


	/**
	 *	Clip the time of <b>dupel</b> out of all <b>DateDupel</b>s in
	 *	<b>vector</b> that overlap with it.
	 *
	 *	@param	dupel			the <b>DateDupel</b> to clip out
	 *	@param	vector			the sorted <b>Vector</b> of <b>DateDupel</b>s that is
	 *							to clip
	 */
	private void clipOut(DateDupel dupel, Vector vector) {

		boolean repeat = true;

		do {
			int size = vector.size();
			if (size < 1) {
				// nothing left to clip
				return;
			}

			int i = 0;
			int iU = size - 1;
			int k;
			DateDupel element;
			do {
				// The search stops on the first overlapping element it finds, which need not be
				// the leftmost one.
				k = (i+iU)/2;
				element = (DateDupel)vector.elementAt(k);
				if (dupel.before(element)) {
					// dupel before element -- search in lower half
					iU = k-1;
				}
				else {
					// dupel after element - search in upper half
					i = k+1;
				}
			} while (!dupel.overlaps(element) && i <= iU);

			// dupel overlaps with element
			if (dupel.overlaps(element)) {
				if (element.isIn(dupel)) {
					// dupel contains element -- delete element
					vector.removeElementAt(k);
				}
				else if (dupel.startInAfterAndEndsInBefore(element)) {
					// dupel lies inside element -- cut dupel out of element
					vector.insertElementAt(new DateDupel(dupel.end.getTime(), element.end.getTime()), k+1);
					element.end.setTime(dupel.start.getTime());
				}
				else if (dupel.start.after(element.start)) {
					// dupel starts in element -- cut right part of element off
					element.end.setTime(dupel.start.getTime());
				}
				else {
					// default case: dupel starts before or with element
					// cut left part of element off
					element.clip(dupel);
				}
			}
			else {
				// no overlapping element in this vector
				repeat = false;
			}
		} while (repeat);
	}



	/**
	 *	Remove the busy time of the users from the freeDateVector and delete
	 *	all DateDupels from it that are not long enough to hold a meeting of
	 *	<b>hours</b> and <b>minutes</b>.
	 *	@param	freeDateVector				The <code>Vector</code> with <code>DateDupels</code> that denote the free
	 *										dates.
	 *	@param	users						The list of Users whose free time shall be check.
	 *	@param	hours						The hours of expected meeting lenght.
	 *	@param	minutes						The minutes of expected meeting lenght.
	 */
	public void clipFreeDateVector(Vector freeDateVector, String[] users, int hours, int minutes) {

		// if freeDateVector is empty, there is nothing to do
		if (freeDateVector.size() == 0) {
			return;
		}

		// The busy times are queried only over the span from the first free interval's start to
		// the last free interval's end.
		Date startDate = new Date(((DateDupel)freeDateVector.firstElement()).start.getTime());
		Date endDate = new Date(((DateDupel)freeDateVector.lastElement()).end.getTime());

		// create temporary DatelistModel
		DateListModel dlm = new DateListModel();
		// create temporary calendar
		Calendar calendar = CalendarCreator.get();

		// get dates
		buildUp(true, dlm, startDate, endDate, users);

		// get the times the users' calendars are busy
		Vector usedTimeVector = dlm.getUsedTimeVector();

		// remove time from freeTimeVector
		for (int i = 0, iD = usedTimeVector.size(); i < iD && freeDateVector.size() > 0; i++) {
			// cut out used time from freeTimeVector
			clipOut((DateDupel)usedTimeVector.elementAt(i), freeDateVector);
		}

		// delete all free time that is to short to hold the meeting
		DateDupel ddupel;
		// iD is reduced on removal and i is not advanced, so the element that shifts into slot i
		// is still checked.
		for (int i = 0, iD = freeDateVector.size(); i < iD; ) {
			ddupel = (DateDupel)freeDateVector.elementAt(i);
			calendar.setTime(ddupel.start);
			calendar.add(Calendar.HOUR_OF_DAY, hours);
			calendar.add(Calendar.MINUTE, minutes);

			// An interval exactly as long as the meeting is kept, because after() is strict.
			if (calendar.getTime().after(ddupel.end)) {
				// too short --> delete
				freeDateVector.removeElementAt(i);
				iD--;
			}
			else {
				i++;
			}
		}
	}


	/**
	 *	Get the error message the server has sent during the
	 *	last calendar lookup operation.
	 *
	 *	@return	the error message as <code>String</code>, <b>null</b> if no error occurred
	 */
	public String getErrorMsg() {
		// Reading the message clears it, so each error is reported only once.
		String errorMsg = this.errorMsg;
		this.errorMsg = null;
		return errorMsg;
	}
}
