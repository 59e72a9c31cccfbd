/*
 * Checks how DateListModel orders a day's entries, finds overlaps and adds up busy time, and how
 * DateListRefresher clips free spans. It also checks how DateDupel clips a span and tests overlap.
 * The helpers build every entry on 14 Dec 2026 for bob. Each test starts from a new model, or from
 * a new FileDatabase in a new data directory, so no state is shared between tests.
 */
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The day's list of dates: its order, the overlaps it finds, the busy time it adds up, and the
 * free time that DateListRefresher clips out of a search.
 */
public class DateListTest {
	/**
	 * The description is hour and minute joined unpadded, so 9:00 gives "9:0". The assertions
	 * compare entries' toString with this text.
	 */
	private static CalendarEntry at(int fromHour, int fromMinute, int toHour, int toMinute) {
		return Support.entry("bob", Support.at(2026, 12, 14, fromHour, fromMinute),
			Support.at(2026, 12, 14, toHour, toMinute), fromHour + ":" + fromMinute);
	}

	private static DateDupel span(int fromHour, int toHour) {
		return new DateDupel(Support.at(2026, 12, 14, fromHour, 0).getTime(), Support.at(2026, 12, 14, toHour, 0).getTime());
	}

	/**
	 * Formats each DateDupel as "H:mm-H:mm", separated by spaces, so two spans read "9:00-11:00
	 * 16:00-18:00". An empty vector gives "".
	 */
	private static String spans(Vector v) {
		StringBuilder s = new StringBuilder();
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("H:mm");
		for (Object o : v) s.append(f.format(((DateDupel) o).start)).append('-').append(f.format(((DateDupel) o).end)).append(' ');
		return s.toString().trim();
	}

	@Test
	public void entriesAreSortedAndOverlappingNeighboursFound() {
		DateListModel model = new DateListModel();
		model.addCalendarEntry(at(12, 0, 13, 0));
		model.addCalendarEntry(at(9, 0, 10, 0));
		model.addCalendarEntry(at(10, 0, 11, 0)); // touches 9:00-10:00 only
		model.done();
		List<CalendarEntry> l = Support.list(model.getCalendarEntries());
		assertEquals("9:0 10:0 12:0", l.get(0) + " " + l.get(1) + " " + l.get(2));
		// 9:00-10:00 and 10:00-11:00 only touch at 10:00, so sharing an end point is not an
		// overlap.
		assertFalse(model.hasOverlappingEntries());
		assertTrue(model.isNew());
		// 11:00-12:00 touches the 11:00 end and the 12:00 start but lies inside neither entry.
		assertFalse(model.isOverlapping(at(11, 0, 12, 0)));
		assertTrue(model.isOverlapping(at(10, 30, 10, 45)));
		// The series began on 1 Dec, yet its 12:30-12:45 repeats every day. On the 14th it falls
		// inside 12:00-13:00, so the model counts it.
		CalendarEntry daily = Support.entry("bob", Support.at(2026, 12, 1, 12, 30), Support.at(2026, 12, 1, 12, 45), "Daily");
		daily.setPeriodic(CalendarEntry.EVERY_DAY);
		assertTrue(model.isOverlapping(daily));

		// 10:30-11:30 crosses only 10:00-11:00. Both entries come back, in start order.
		model.addCalendarEntry(at(10, 30, 11, 30));
		model.done();
		List<CalendarEntry> overlapping = Support.list(model.getOverlappingEntries());
		assertEquals(2, overlapping.size());
		assertEquals("10:0", overlapping.get(0).toString());
		assertEquals("10:30", overlapping.get(1).toString());
		// an early date that lasts past the later ones overlaps what starts behind them
		model.addCalendarEntry(at(8, 0, 11, 40));
		assertTrue(model.isOverlapping(at(11, 35, 11, 50)));
	}

	@Test
	public void busyTimeMergesTouchingAndOverlappingDates() {
		DateListModel model = new DateListModel();
		model.addCalendarEntry(at(9, 0, 10, 0));
		model.addCalendarEntry(at(10, 0, 11, 0));
		model.addCalendarEntry(at(10, 30, 10, 45));
		model.addCalendarEntry(at(12, 0, 13, 0));
		// 9-10 and 10-11 touch and merge into 9-11, and 10:30-10:45 lies inside it. 12-13 stays
		// apart because a gap of an hour separates it.
		assertEquals("9:00-11:00 12:00-13:00", spans(model.getUsedTimeVector()));
	}

	@Test
	public void freeTimeLosesTheBusyTimeOfEveryPersonAndWhatIsTooShort() throws Exception {
		FileDatabase db = Support.database(Support.dataDir());
		db.login("anna", "");
		db.putDate(at(8, 0, 9, 0));
		db.putDate(at(11, 0, 12, 0));
		db.putDate(at(15, 0, 16, 0));
		db.login("bob", Support.BOB_PASSWORD);
		db.putDate(at(13, 0, 14, 0));
		DateListRefresher refresher = new DateListRefresher(new LoginInfoModel(), new ScopeModel(), new DateListModel(), db);
		Vector free = new Vector();
		free.add(span(8, 12));
		free.add(span(12, 18));
		// anna's 8-9 and 11-12 cut 8-12 down to 9-11. Bob's 13-14 and anna's 15-16 cut 12-18 into
		// 12-13, 14-15 and 16-18. With the 2 and 0 passed here, the one-hour pieces are dropped
		// and the two-hour ones stay.
		refresher.clipFreeDateVector(free, new String[] { "anna", "bob" }, 2, 0);
		assertEquals("9:00-11:00 16:00-18:00", spans(free));

		free.clear();
		free.add(span(8, 9));
		// anna's 8-9 covers the whole span, so nothing is left.
		refresher.clipFreeDateVector(free, new String[] { "anna" }, 0, 30);
		assertEquals("", spans(free));
	}

	@Test
	public void clippingMovesTheStartOrTheEnd() {
		DateDupel d = span(10, 20);
		// The clipping span covers the start, so the start moves to 15:00.
		d.clip(span(5, 15));
		assertEquals("15:00-20:00", spans(new Vector(java.util.Arrays.asList(d))));
		d = span(10, 20);
		// The clipping span covers the end, so the end moves to 15:00.
		d.clip(span(15, 25));
		assertEquals("10:00-15:00", spans(new Vector(java.util.Arrays.asList(d))));
		assertFalse(span(8, 10).overlaps(span(10, 12)));
		assertTrue(span(8, 11).overlaps(span(10, 12)));
	}
}
