/*
 * Holds one calendar appointment, writes it to a DataOutput as a flat record and reads it back,
 * and expands a repeating entry into dated instances within a time window. Description, location
 * and notes pass through DataCypher's cypher on writing and decypher on reading, while times,
 * creator and persons are written as they are. inputFrom must read fields in exactly the order
 * outputTo writes them, including the empty-string end marker after the persons and the nested old
 * version. Instances built by makePeriodicInstances remember the parent's original times, which
 * reconstructParent restores; clone drops those times and the old version.
 */
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class CalendarEntry implements Streamable, Cloneable {

	/**
	 * Zero milliseconds marks an unset time: a zero start means deleted, a zero alert means no
	 * alert, and a zero expiry means the series never ends.
	 */
	static final long INVALID_DATE = 0;

	/**
	 * Repeat codes held in periodical; isPeriodic counts NOTES_TAG and DELETED_INSTANCE as not
	 * repeating, just like NOT_PERIODICAL.
	 */
	static final int NOT_PERIODICAL = 0;
	static final int EVERY_DAY = 1;
	static final int EVERY_WEEK = 2;
	static final int EVERY_MONTH = 3;
	static final int EVERY_MONTH_EXACT = 4;
	static final int EVERY_MONTH_MATCH = 5;
	static final int NOTES_TAG = 6;
	static final int DELETED_INSTANCE = 7;


	Date startTime;
	Date endTime;
	Date alertTime;
	String description;
	String creator;
	Vector persons;
	String location;
	String notes;
	private int periodical;
	/**
	 * Repeat step in days, weeks or months, depending on periodical; init sets it to 1.
	 */
	int distance;
	Date expirTime;
	boolean isPrivateFlag;
	/**
	 * Written recursively inside outputTo's record; clone never copies it.
	 */
	private CalendarEntry oldVersion;
	private boolean lastInSeq;
	/**
	 * Set only by makeInstance to the parent's own Date objects, so reconstructParent can restore
	 * them; null after clone or init.
	 */
	private Date perStartTime;
	private Date perEndTime;
	private Date perAlertTime;


	public CalendarEntry() {
		init();
	}

	//! Creates a new appointment for user
	public CalendarEntry(String user) {
		init();
		creator = user;
	}

	//! Creates an entry by reading its raw data from the given input
	public CalendarEntry(DataInput in) throws IOException {
		// The times need Date objects first because inputFrom changes them in place with setTime;
		// the string fields are assigned directly while reading.
		startTime = new Date(0);
		endTime = new Date(0);
		alertTime = new Date(0);
		persons = new Vector();
		expirTime = new Date(0);
		inputFrom(in);
	}

	private void init() {
		startTime = new Date(INVALID_DATE);
		endTime = new Date(INVALID_DATE);
		alertTime = new Date(INVALID_DATE);
		description = "";
		creator = "";
		persons = new Vector();
		location = "";
		notes = "";
		periodical = NOT_PERIODICAL;
		distance = 1;
		expirTime = new Date(INVALID_DATE);
		isPrivateFlag = false;
		oldVersion = null;
		lastInSeq = false;
	}

	public String toString() {
		return description;
	}

	public void outputTo(DataOutput out) throws IOException {
		Cypher cypher = new DataCypher();
		int n = persons.size();

		// Record order is start, end, alert, description, creator, persons, empty marker,
		// location, notes, periodical, distance, expiry, private flag, old-version flag with
		// optional nested record, then lastInSeq.
		out.writeLong(startTime.getTime());
		out.writeLong(endTime.getTime());
		out.writeLong(alertTime.getTime());
		out.writeUTF(cypher.cypher(description));
		out.writeUTF(creator);
		for (int k = 0; k < n; k++)
			out.writeUTF((String) persons.elementAt(k));
		// The empty string ends the persons list, so every person name must be non-empty or
		// inputFrom would stop reading the list early.
		out.writeUTF("");
		out.writeUTF(cypher.cypher(location));
		out.writeUTF(cypher.cypher(notes));
		out.writeInt(periodical);
		out.writeInt(distance);
		out.writeLong(expirTime.getTime());
		out.writeBoolean(isPrivateFlag);
		// The nested record carries its own old-version flag, so a whole chain of versions is
		// written depth-first.
		out.writeBoolean(oldVersion != null);
		if (oldVersion != null)
			oldVersion.outputTo(out);
		// Comes after the nested record, so a reader has to consume the old version before it
		// reaches this flag.
		out.writeBoolean(lastInSeq);
	}

	/**
	 * Expects startTime, endTime, alertTime and expirTime to be non-null, because they are
	 * overwritten in place rather than replaced.
	 */
	public void inputFrom(DataInput in) throws IOException {
		Cypher cypher = new DataCypher();
		String s;

		startTime.setTime(in.readLong());
		endTime.setTime(in.readLong());
		alertTime.setTime(in.readLong());
		description = cypher.decypher(in.readUTF());
		creator = in.readUTF();
		s = in.readUTF();
		persons = new Vector();
		while (!s.equals("")) {
			persons.addElement(s);
			s = in.readUTF();
		}
		location = cypher.decypher(in.readUTF());
		notes = cypher.decypher(in.readUTF());
		periodical = in.readInt();
		distance = in.readInt();
		expirTime.setTime(in.readLong());
		isPrivateFlag = in.readBoolean();

		if (in.readBoolean())
			oldVersion = new CalendarEntry(in);
		else
			oldVersion = null;
		lastInSeq = in.readBoolean();
	}

	public void setLastInSeq(boolean b) {
		lastInSeq = b;
	}

	public boolean isLastInSeq() {
		return lastInSeq;
	}

	/**
	 * Writes the same zero value that isDeleted tests in startTime; since start is the first long
	 * of a record, writing this at a record's position makes it read back as deleted.
	 */
	public void deleteOn(DataOutput out) throws IOException {
		out.writeLong(INVALID_DATE);
	}

	public boolean isDeleted() {
		return startTime.getTime() == INVALID_DATE;
	}

	public void setDeleted() {
		startTime.setTime(INVALID_DATE);
	}

	/**
	 * Returns the internal Date, so changing it changes this entry; the setters, by contrast,
	 * store copies.
	 */
	public Date getStart() {
		return startTime;
	}

	public void setStart(Date start) {
		startTime = new Date(start.getTime());
	}

	public Date getEnd() {
		return endTime;
	}

	public void setEnd(Date end) {
		endTime = new Date(end.getTime());
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String descr) {
		description = descr;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String user) {
		creator = user;
	}

	public String[] getPersons() {
		int n = persons.size();
		String[] a = new String[n];

		for (int k = 0; k < n; k++)
			a[k] = (String) persons.elementAt(k);
		return a;
	}

	public boolean hasPerson(String user) {
		return persons.indexOf(user) >= 0;
	}

	public void setPersons(String[] users) {
		int n = users.length;

		persons.removeAllElements();
		for (int k = 0; k < n; k++)
			persons.addElement(users[k]);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String place) {
		location = place;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String text) {
		notes = text;
	}

	public int getPeriodic() {
		return periodical;
	}

	public void setPeriodic(int type) {
		periodical = type;
	}

	public boolean isPeriodic() {
		return periodical != NOT_PERIODICAL
			&& periodical != DELETED_INSTANCE
			&& periodical != NOTES_TAG;
	}

	public boolean isDeletedInstance() {
		return periodical == DELETED_INSTANCE;
	}

	/**
	 * Compares only times, description, location and the private flag, so creator, notes, persons,
	 * repeat settings and expiry may differ.
	 */
	public boolean deletedInstanceMatches(CalendarEntry e) {
		return startTime.equals(e.startTime)
			&& endTime.equals(e.endTime)
			&& alertTime.equals(e.alertTime)
			&& description.equals(e.description)
			&& location.equals(e.location)
			&& isPrivateFlag == e.isPrivateFlag;
	}

	private CalendarEntry makeInstance(Date from, Date to) {
		CalendarEntry dup = (CalendarEntry) clone();

		// The per fields take the clone's Dates before setStart and setEnd replace them with new
		// objects, so they keep the parent's original times.
		dup.perStartTime = dup.startTime;
		dup.perEndTime = dup.endTime;
		dup.perAlertTime = dup.alertTime;
		dup.setStart(from);
		dup.setEnd(to);
		// For example, a parent starting at 10:00 with an alert at 09:45 gives an instance the
		// next day at 10:00 an alert at 09:45 that day: a 15-minute lead.
		if (hasAlertTime()) {
			// keep the alert's lead time relative to the new start
			dup.alertTime =
				new Date(dup.startTime.getTime() - (dup.perStartTime.getTime() - dup.perAlertTime.getTime()));
		}
		return dup;
	}

	/**
	 * Returns copies of the entry for occurrences whose end falls after mint and whose start falls
	 * before maxt; the monthly cases also stop once a start reaches the expiry. Non-repeating
	 * codes give an empty result.
	 */
	public Enumeration makePeriodicInstances(Date mint, Date maxt) {
		Vector inst = new Vector();
		Calendar cs = CalendarCreator.get();
		Calendar ce = CalendarCreator.get();
		Calendar cr = CalendarCreator.get();
		int dist = distance;
		CalendarEntry e;
		Date expir;
		boolean hasSavings = false;
		int daySavings = 0;

		// A zero expiry becomes the largest possible Date, so the expiry comparisons below never
		// end the series.
		if (expirTime.getTime() == INVALID_DATE)
			expir = new Date(Long.MAX_VALUE);
		else
			expir = expirTime;
		if (!startTime.before(maxt))
			return inst.elements();
		if (expir.before(mint))
			return inst.elements();

		switch (periodical) {
			case EVERY_DAY :
			case EVERY_WEEK :
				if (periodical == EVERY_WEEK)
					dist *= 7;

				cs.setTime(startTime);
				ce.setTime(endTime);
				cr.setTime(mint);

				// Jumps close to mint in one step: start year Y and mint year Y+5 with a 7-day
				// step give 4 years, 1460 days, rounded down to 1456, a multiple of the step.
				// Skipping one year fewer keeps the jump before mint.
				int deltaYear = cr.get(Calendar.YEAR) - cs.get(Calendar.YEAR);
				if (deltaYear > 1) {
					deltaYear--;
					int deltaDay = (deltaYear * 365) / dist * dist;
					cs.add(Calendar.DAY_OF_MONTH, deltaDay);
					ce.add(Calendar.DAY_OF_MONTH, deltaDay);
				}
				// Steps until the end lies after mint, so an occurrence that starts before mint
				// but still runs into the window is kept.
				while (ce.getTime().after(mint) == false) {
					cs.add(Calendar.DAY_OF_MONTH, dist);
					ce.add(Calendar.DAY_OF_MONTH, dist);
				}
				while (cs.getTime().before(maxt)
					&& cs.getTime().before(expir)) {
					e = makeInstance(cs.getTime(), ce.getTime());
					inst.addElement(e);
					cs.add(Calendar.DAY_OF_MONTH, dist);
					ce.add(Calendar.DAY_OF_MONTH, dist);
				}
				break;

			case EVERY_MONTH_EXACT :
			case EVERY_MONTH : {

					cs.setTime(startTime);
					ce.setTime(endTime);

					int dayofmonth = cs.get(Calendar.DAY_OF_MONTH);
					Date lexpir;
					// Days 29 to 31 do not exist in every month, and adding months would clip
					// them. So start, end, window and expiry all move back three days onto day 26
					// to 28 and are shifted forward again when each instance is built.
					if (dayofmonth > 28) {
						// shift all dates back so that month arithmetic does not clip the day
						hasSavings = true;
						daySavings = -3;
						cs.add(Calendar.DAY_OF_MONTH, daySavings);
						ce.add(Calendar.DAY_OF_MONTH, daySavings);
						cr.setTime(expir);
						cr.add(Calendar.DAY_OF_MONTH, daySavings);
						lexpir = new Date(cr.getTime().getTime());
						cr.setTime(maxt);
						cr.add(Calendar.DAY_OF_MONTH, daySavings);
						maxt = new Date(cr.getTime().getTime());
						cr.setTime(mint);
						cr.add(Calendar.DAY_OF_MONTH, daySavings);
						mint = new Date(cr.getTime().getTime());
					} else {
						lexpir = expir;
						cr.setTime(mint);
					}

					// Whole months from start to mint, rounded down to a multiple of the step: 8
					// months with a step of 3 gives 6. A negative result is never applied.
					int deltaMonth = 12 * (cr.get(Calendar.YEAR) - cs.get(Calendar.YEAR))
						+ cr.get(Calendar.MONTH) - cs.get(Calendar.MONTH);
					deltaMonth = (deltaMonth / dist) * dist;
					if (deltaMonth > 0) {
						cs.add(Calendar.MONTH, deltaMonth);
						ce.add(Calendar.MONTH, deltaMonth);
					}

					while (ce.getTime().after(mint) == false) {
						cs.add(Calendar.MONTH, dist);
						ce.add(Calendar.MONTH, dist);
					}
					while (cs.getTime().before(maxt)
						&& cs.getTime().before(lexpir)) {
						if (hasSavings) {
							cs.add(Calendar.DAY_OF_MONTH, 3);
							// For a start on the 31st, the shifted 28th plus 3 is the 31st in a
							// 31-day month and is kept; in a 30-day month it is the 1st of the
							// next month and is skipped.
							if (cs.get(Calendar.DAY_OF_MONTH) == dayofmonth) {
								ce.add(Calendar.DAY_OF_MONTH, 3);
								e = makeInstance(cs.getTime(), ce.getTime());
								// Restores the shifted baseline of ce before the next step.
								ce.add(Calendar.DAY_OF_MONTH, -3);
								inst.addElement(e);
							}
							cs.add(Calendar.DAY_OF_MONTH, -3);
						} else {
							e = makeInstance(cs.getTime(), ce.getTime());
							inst.addElement(e);
						}
						cs.add(Calendar.MONTH, dist);
						ce.add(Calendar.MONTH, dist);
					}
					break;
				}
			// Repeats on the n-th occurrence of the start's weekday in the month, every distance
			// months.
			case EVERY_MONTH_MATCH :
				// same weekday in the same week of the month, every dist months

				cr.setTime(startTime);
				// Makes the start's weekday the fourth day of each week. With CalendarCreator's
				// rule that the first week needs at least four days in the month, the n-th such
				// weekday of any month then falls in WEEK_OF_MONTH n.
				cr.add(Calendar.DAY_OF_MONTH, -3);
				int firstDay = cr.get(Calendar.DAY_OF_WEEK);
				cs.setFirstDayOfWeek(firstDay);
				ce.setFirstDayOfWeek(firstDay);
				cr.setFirstDayOfWeek(firstDay);

				cs.setTime(startTime);
				ce.setTime(endTime);
				cr.setTime(maxt);
				// Months are counted as 12 times the year plus the month, so the loop can walk
				// across year boundaries.
				int maxm = 12 * cr.get(Calendar.YEAR) + cr.get(Calendar.MONTH);
				cr.setTime(mint);
				int minm = 12 * cr.get(Calendar.YEAR) + cr.get(Calendar.MONTH);
				int startm = 12 * cs.get(Calendar.YEAR) + cs.get(Calendar.MONTH);
				int weekday = cs.get(Calendar.DAY_OF_WEEK);
				int week = cs.get(Calendar.WEEK_OF_MONTH); // eg THIRD WEEK == 3
				// Moves to the 15th, which every month has, so adding months never clips the day.
				int delta = 15-cs.get(Calendar.DAY_OF_MONTH);
				cs.add(Calendar.DAY_OF_MONTH, delta);
				ce.add(Calendar.DAY_OF_MONTH, delta);

				// Skips months before the start and months not a whole number of steps from it;
				// startm moves to each processed month, which stays a multiple of the step from
				// the start.
				for (int m = minm; m <= maxm; m++) {
					int deltaMonth = m-startm;
					if (deltaMonth < 0)
						continue;
					if (deltaMonth % dist != 0)
						continue;
					if (deltaMonth > 0) {
						cs.add(Calendar.MONTH, deltaMonth);
						ce.add(Calendar.MONTH, deltaMonth);
						startm = m;
					}
					// Walks back from the 15th to the nearest matching weekday, then jumps whole
					// weeks to the target week; deltaMonth now holds a day offset.
					while (cs.get(Calendar.DAY_OF_WEEK) != weekday) {
						cs.add(Calendar.DAY_OF_MONTH, -1);
						ce.add(Calendar.DAY_OF_MONTH, -1);
					}
					deltaMonth = 7*(week-cs.get(Calendar.WEEK_OF_MONTH));
					cs.add(Calendar.DAY_OF_MONTH, deltaMonth);
					ce.add(Calendar.DAY_OF_MONTH, deltaMonth);
					// A fifth occurrence that does not exist spills into the next month, so its
					// week number differs and it is dropped; the instance must also overlap the
					// window and end no later than the expiry.
					if (cs.get(Calendar.WEEK_OF_MONTH) == week
						&& cs.getTime().before(maxt)
						&& ce.getTime().after(mint)
						&& (expir.getTime() == INVALID_DATE
							|| expir.before(ce.getTime()) == false))
						inst.addElement(makeInstance(cs.getTime(), ce.getTime()));
					// Undoes the week jump and returns to the 15th, ready for the next month.
					cs.add(Calendar.DAY_OF_MONTH, -deltaMonth);
					ce.add(Calendar.DAY_OF_MONTH, -deltaMonth);
					delta = 15-cs.get(Calendar.DAY_OF_MONTH);
					cs.add(Calendar.DAY_OF_MONTH, delta);
					ce.add(Calendar.DAY_OF_MONTH, delta);
				}
				break;
			default :
				break;
		}
		return inst.elements();
	}

	//! Reconstruct the parent object of a periodic instance
	public CalendarEntry reconstructParent() {
		if (isPeriodic() == false)
			return this;
		CalendarEntry dup = (CalendarEntry) clone();

		dup.startTime = perStartTime;
		dup.endTime = perEndTime;
		dup.alertTime = perAlertTime;
		return dup;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int d) {
		distance = d;
	}

	public boolean hasExpirDate() {
		return expirTime.getTime() != INVALID_DATE;
	}

	public Date getExpirTime() {
		return expirTime;
	}

	public void setExpirTime(Date time) {
		expirTime = new Date(time.getTime());
	}

	public boolean hasAlertTime() {
		return alertTime.getTime() != INVALID_DATE;
	}

	public Date getAlertTime() {
		return alertTime;
	}

	public void setAlertTime(Date time) {
		alertTime = new Date(time.getTime());
	}

	public void setPrivate(boolean isPrivate) {
		isPrivateFlag = isPrivate;
	}

	public boolean isPrivate() {
		return isPrivateFlag;
	}

	/**
	 * Changes this entry in place for anyone but the creator: the alert is cleared and the text
	 * fields are masked, while times, creator and persons stay visible.
	 */
	public void makePublicView(String user) {
		if (!isPrivateFlag || user.equals(creator))
			return;
		alertTime.setTime(INVALID_DATE);
		description = "<private>";
		location = "<private>";
		notes = "<private>";
	}

	public CalendarEntry getOldVersion() {
		return oldVersion;
	}

	public void setOldVersion(CalendarEntry e) {
		oldVersion = e;
	}

	/**
	 * A one-time entry matches when its start lies in the half-open range from mint up to, but not
	 * including, maxt.
	 */
	public boolean matches(Date mint, Date maxt) {

		if (isDeleted())
			return false;

		if (isPeriodic()) {
			// A periodic entry matches while its series runs within the range: it starts before
			// maxt and expires after mint; a zero expiry means the series has no end.
			return startTime.before(maxt)
				&& (expirTime.getTime() == INVALID_DATE || mint.before(expirTime));
		} else
			return (startTime.equals(mint) || startTime.after(mint))
				&& startTime.before(maxt);
	}

	/**
	 * Dates and the persons Vector are copied anew (the name strings themselves are shared), while
	 * the old version and the per times are reset to null.
	 */
	public Object clone() {
		CalendarEntry dup = new CalendarEntry();

		dup.startTime = new Date(startTime.getTime());
		dup.endTime = new Date(endTime.getTime());
		dup.alertTime = new Date(alertTime.getTime());
		dup.description = description;
		dup.creator = creator;
		dup.persons = (Vector) persons.clone();
		dup.location = location;
		dup.notes = notes;
		dup.periodical = periodical;
		dup.distance = distance;
		dup.expirTime = new Date(expirTime.getTime());
		dup.isPrivateFlag = isPrivateFlag;
		dup.oldVersion = null;
		dup.lastInSeq = lastInSeq;
		dup.perStartTime = null;
		dup.perEndTime = null;
		dup.perAlertTime = null;
		return dup;
	}

	/**
	 * Ignores persons, notes, the old version and lastInSeq; a null argument throws
	 * NullPointerException at getClass.
	 */
	public boolean equals(Object o) {
		if (getClass().equals(o.getClass()) == false)
			return false;
		CalendarEntry e = (CalendarEntry) o;
		return startTime.equals(e.startTime)
			&& endTime.equals(e.endTime)
			&& alertTime.equals(e.alertTime)
			&& description.equals(e.description)
			&& creator.equals(e.creator)
			&& location.equals(e.location)
			&& periodical == e.periodical
			&& distance == e.distance
			&& expirTime.equals(e.expirTime)
			&& isPrivateFlag == e.isPrivateFlag;
	}

}
