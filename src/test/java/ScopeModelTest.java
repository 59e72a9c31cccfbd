/*
 * Checks ScopeModel's day, week and month bounds and its change flags as the date moves across a
 * week boundary. It checks matchesScope on a date and on an entry that reaches into the scope. It
 * checks the week numbers of DateChooserPanel's day chooser, read through its formatter, and that
 * setDate works before the panel is shown.
 */
import java.awt.Frame;
import java.text.SimpleDateFormat;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The scope of the views: a day, a week from Monday, a month; and the date chooser, whose week
 * numbers follow CalendarCreator's ISO weeks.
 */
public class ScopeModelTest {
	@Test
	public void scopesCoverADayAWeekFromMondayAndAMonth() {
		ScopeModel scope = new ScopeModel();
		scope.setDate(Support.at(2026, 12, 17, 15, 30));
		// A new scope covers a single day, from midnight to the next midnight.
		assertEquals(Support.at(2026, 12, 17, 0, 0), scope.getStartOfScope());
		assertEquals(Support.at(2026, 12, 18, 0, 0), scope.getEndOfScope());
		scope.setScopeWidth(ScopeModel.WEEKLY);
		assertTrue(scope.scopeChanged());
		// Thursday 17 December falls in the week of Monday the 14th, which ends at Monday the
		// 21st.
		assertEquals(Support.at(2026, 12, 14, 0, 0), scope.getStartOfScope());
		assertEquals(Support.at(2026, 12, 21, 0, 0), scope.getEndOfScope());
		scope.setDate(Support.at(2026, 12, 20, 9, 0));
		assertTrue(scope.dateChanged());
		// Sunday the 20th changes the date but stays in the same week. Monday the 21st starts the
		// next one.
		assertFalse(scope.scopeChanged());
		scope.setDate(Support.at(2026, 12, 21, 9, 0));
		assertTrue(scope.scopeChanged());
		scope.setScopeWidth(ScopeModel.MONTHLY);
		assertEquals(Support.at(2026, 12, 1, 0, 0), scope.getStartOfScope());
		assertEquals(Support.at(2027, 1, 1, 0, 0), scope.getEndOfScope());
		assertTrue(scope.matchesScope(Support.at(2026, 12, 1, 0, 0)));
		// The end of the month is exclusive.
		assertFalse(scope.matchesScope(Support.at(2027, 1, 1, 0, 0)));
		// An entry starting on 30 November matches because it runs into 1 December.
		assertTrue(scope.matchesScope(Support.entry("bob", Support.at(2026, 11, 30, 23, 0), Support.at(2026, 12, 1, 1, 0), "")));
	}

	@Test
	public void theDateChooserNumbersIsoWeeksAndTakesADateBeforeItIsShown() {
		java.util.Calendar c = CalendarCreator.get();
		c.setTime(Support.at(2026, 12, 28, 0, 0));
		DateChooserPanel chooser = new DateChooserPanel(c, CalendarCreator.getLocale());
		SimpleDateFormat weeks = (SimpleDateFormat) Support.get(Support.get(chooser, "dayChooser"), "formatter");
		assertEquals("49", weeks.format(Support.at(2026, 11, 30, 0, 0)));
		assertEquals("53", weeks.format(Support.at(2026, 12, 28, 0, 0)));
		// 2026 has 53 ISO weeks, so 3 Jan 2027 still falls in week 53 and week 1 starts on 4
		// January.
		assertEquals("53", weeks.format(Support.at(2027, 1, 3, 0, 0)));
		assertEquals("1", weeks.format(Support.at(2027, 1, 4, 0, 0)));
		chooser.setDate(Support.at(2027, 1, 4, 0, 0));
		assertEquals(Support.at(2027, 1, 4, 0, 0), chooser.getDate());
	}
}
