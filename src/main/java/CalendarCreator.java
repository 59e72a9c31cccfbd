import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class CalendarCreator {

	/**
	 * Fixed offset of one hour with no daylight-saving rule.
	 */
	private static TimeZone timeZone = new SimpleTimeZone(1000 * 60 * 60, "MET");
	private static Calendar calendar = new GregorianCalendar(timeZone);
	static {
		// Weeks start on Monday, and the first week needs four days, as in ISO 8601 week
		// numbering.
		calendar.setMinimalDaysInFirstWeek(4);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		// All date formatting and parsing follows this zone.
		TimeZone.setDefault(timeZone);
	}


	//! Returns a preconfigured calendar instance to be used within this application
	public static Calendar get() {
		// Returns a copy, so callers may change it without affecting the shared template.
		return (Calendar) calendar.clone();
	}

	//! Returns a default TimeZone for setting a calendar
	public static TimeZone getTimeZone() {
		return timeZone;
	}
	
	//! Returns a default locale for setting a calendar
	public static Locale getLocale() {
		return Locale.GERMAN;
	}
}
