/*
 * Checks how CalendarEntry.makePeriodicInstances expands a series over a range, by each period
 * type, distance and expiry. It also checks when matches counts a series as running in a range. An
 * instance carries its alert lead and can rebuild its series, and DateListModel hides an instance
 * that a deleted-instance entry matches. Times come from Support.at and are read back through
 * CalendarCreator's calendar.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The instances of periodic dates that the views show, and the deleted instances that hide one.
 */
public class PeriodicTest {
	private static CalendarEntry periodic(int type, int distance, Date start) {
		// Every series lasts one hour from its start.
		CalendarEntry e = Support.entry("bob", start, new Date(start.getTime() + 3600000), "Series");
		e.setPeriodic(type);
		e.setDistance(distance);
		return e;
	}

	/**
	 * Returns the day of month of each instance in the range, and asserts that each one still
	 * starts at 10:00.
	 */
	private static int[] days(CalendarEntry e, Date from, Date to) {
		List<CalendarEntry> l = Support.list(e.makePeriodicInstances(from, to));
		int[] days = new int[l.size()];
		Calendar c = CalendarCreator.get();
		for (int i = 0; i < days.length; i++) {
			c.setTime(l.get(i).getStart());
			days[i] = c.get(Calendar.DAY_OF_MONTH);
			assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
		}
		return days;
	}

	private static void assertDays(int[] expected, int[] actual) {
		assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
	}

	@Test
	public void daysAndWeeksRepeatByTheirDistanceUntilTheExpiry() {
		Date from = Support.at(2026, 12, 10, 0, 0), to = Support.at(2026, 12, 31, 0, 0);
		assertDays(new int[] { 11, 13, 15, 17, 19, 21, 23, 25, 27, 29 },
			days(periodic(CalendarEntry.EVERY_DAY, 2, Support.at(2026, 12, 1, 10, 0)), from, to));
		CalendarEntry weekly = periodic(CalendarEntry.EVERY_WEEK, 1, Support.at(2024, 1, 1, 10, 0));
		// 1 Jan 2024 was a Monday, and so are 14, 21 and 28 Dec 2026.
		assertDays(new int[] { 14, 21, 28 }, days(weekly, from, to));
		// a series matches a range while it runs in it: without an expiry, or starting inside it
		assertTrue(weekly.matches(from, to));
		assertTrue(periodic(CalendarEntry.EVERY_DAY, 1, Support.at(2026, 12, 20, 10, 0)).matches(from, to));
		// A series starting exactly at the end of the range does not match, since the end is
		// exclusive.
		assertFalse(periodic(CalendarEntry.EVERY_DAY, 1, to).matches(from, to));
		weekly.setExpirTime(Support.at(2026, 12, 21, 0, 0));
		// The expiry at 21 Dec 00:00 comes before that day's 10:00 instance, so only the 14th is
		// left.
		assertDays(new int[] { 14 }, days(weekly, from, to));
		assertDays(new int[0], days(weekly, Support.at(2026, 12, 22, 0, 0), to));
		assertFalse(weekly.matches(Support.at(2026, 12, 22, 0, 0), to));
	}

	@Test
	public void monthsRepeatOnTheSameDayOrTheSameWeekdayOfTheWeek() {
		CalendarEntry exact = periodic(CalendarEntry.EVERY_MONTH_EXACT, 1, Support.at(2026, 1, 31, 10, 0));
		// months without a 31st are left out
		assertDays(new int[] { 31, 31, 31, 31, 31, 31, 31 },
			days(exact, Support.at(2026, 1, 1, 0, 0), Support.at(2027, 1, 1, 0, 0)));
		// Every fourth month from 15 January gives January, May and September.
		assertEquals(3, Support.list(periodic(CalendarEntry.EVERY_MONTH_EXACT, 4, Support.at(2026, 1, 15, 10, 0))
			.makePeriodicInstances(Support.at(2026, 1, 1, 0, 0), Support.at(2027, 1, 1, 0, 0))).size());
		// the second Tuesday of the month
		CalendarEntry match = periodic(CalendarEntry.EVERY_MONTH_MATCH, 1, Support.at(2026, 12, 8, 10, 0));
		// Second Tuesdays: 8 Dec, 12 Jan, 9 Feb, 9 Mar, 13 Apr.
		assertDays(new int[] { 8, 12, 9, 9, 13 },
			days(match, Support.at(2026, 12, 1, 0, 0), Support.at(2027, 5, 1, 0, 0)));
	}

	@Test
	public void anInstanceKeepsItsAlertLeadAndRebuildsItsParent() {
		CalendarEntry weekly = periodic(CalendarEntry.EVERY_WEEK, 1, Support.at(2026, 12, 7, 10, 0));
		weekly.setAlertTime(Support.at(2026, 12, 7, 9, 45));
		CalendarEntry second = Support.list(weekly.makePeriodicInstances(
			Support.at(2026, 12, 14, 0, 0), Support.at(2026, 12, 15, 0, 0))).get(0);
		// The series alerts 15 minutes before its start, and the instance on the 14th keeps that
		// lead.
		assertEquals(Support.at(2026, 12, 14, 9, 45), second.getAlertTime());
		assertEquals(weekly, second.reconstructParent());
	}

	@Test
	public void aDeletedInstanceHidesTheInstanceItMatches() {
		CalendarEntry daily = periodic(CalendarEntry.EVERY_DAY, 1, Support.at(2026, 12, 1, 10, 0));
		List<CalendarEntry> instances = Support.list(daily.makePeriodicInstances(
			Support.at(2026, 12, 14, 0, 0), Support.at(2026, 12, 16, 0, 0)));
		DateListModel model = new DateListModel();
		for (CalendarEntry e : instances) model.addCalendarEntry(e);
		// The deleted instance is a copy of the 15th's instance with its type changed to mark it
		// deleted.
		CalendarEntry deleted = (CalendarEntry) instances.get(1).clone();
		deleted.setPeriodic(CalendarEntry.DELETED_INSTANCE);
		model.addCalendarEntry(deleted);
		List<CalendarEntry> left = Support.list(model.getCalendarEntries());
		// The 15th is hidden, and the deleted-instance entry is not listed itself.
		assertEquals(1, left.size());
		assertEquals(Support.at(2026, 12, 14, 10, 0), left.get(0).getStart());
	}
}
