package ValdeRo;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A date and time value with nanosecond precision, read in a time zone (the default one unless
 * stated). It knows whether it stands for a timestamp, a date or a time (its kind), parses the
 * ISO forms that PostgreSQL writes (and the usual local ones), and formats with SimpleDateFormat patterns (plus the .NET
 * forms "dddd" and "fff" that some callers use). Unlike java.util.Date it can be changed in place
 * (addDays, addMonths, setYear).
 */
public class TimestampValue {

	/** The value is a timestamp (date and time). */
	public static final int KIND_TIMESTAMP = 0;

	/** The value is a date. */
	public static final int KIND_DATE = 1;

	/** The value is a time of day. */
	public static final int KIND_TIME = 2;

	/** Ticks (100 ns) from 0001-01-01 to 1970-01-01. */
	private static final long EPOCH_TICKS = 621355968000000000L;

	private static final String ZONE = "(Z|[+-]\\d{1,2}(?::?\\d{2})?)";

	/** yyyy-MM-dd[( |T)HH:mm[:ss[.fffffffff]]][zone] */
	private static final Pattern DATE_TIME = Pattern.compile(
			"(-?\\d{1,6})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.,](\\d{1,9}))?)?)?\\s*" + ZONE + "?");

	/** HH:mm[:ss[.fffffffff]][zone] */
	private static final Pattern TIME = Pattern.compile(
			"(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.,](\\d{1,9}))?)?\\s*" + ZONE + "?");

	/** Other forms that parse(String) takes: US dates and the form of Date.toString(). */
	private static final String[] OTHER_FORMATS = {
		"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd",
		"yyyyMMdd'T'HHmmss", "EEE MMM dd HH:mm:ss zzz yyyy"
	};

	/** The instant (to the millisecond) and the time zone the fields are read in. */
	private final Calendar calendar;

	/** The nanoseconds below the millisecond, 0 to 999,999. */
	private int subNanos;

	/** KIND_TIMESTAMP, KIND_DATE or KIND_TIME. */
	private int kind;

	/** How toString writes the value (a kind), or -1 to follow the kind. */
	private int precision = -1;

	/**
	 * Creates the current date and time.
	 */
	public TimestampValue() {
		this(System.currentTimeMillis());
	}

	/**
	 * Creates a value from milliseconds since 1970-01-01 UTC.
	 */
	public TimestampValue(long millis) {
		this(millis, 0, TimeZone.getDefault(), KIND_TIMESTAMP);
	}

	/**
	 * Creates a value from a date; the nanoseconds of a java.sql.Timestamp are kept.
	 */
	public TimestampValue(Date date) {
		this(date.getTime(), date instanceof Timestamp ? ((Timestamp) date).getNanos() % 1000000 : 0,
				TimeZone.getDefault(), KIND_TIMESTAMP);
	}

	/**
	 * Creates a value from a timestamp, with its nanoseconds.
	 */
	public TimestampValue(Timestamp timestamp) {
		this((Date) timestamp);
	}

	/**
	 * Creates midnight of a date in the default time zone.
	 *
	 * @param year the year
	 * @param month the month, 1 to 12
	 * @param day the day of the month
	 */
	public TimestampValue(int year, int month, int day) {
		this(year, month, day, 0, 0, 0);
	}

	/**
	 * Creates a date and time in the default time zone; fields out of range roll over (month 13
	 * is January of the next year).
	 */
	public TimestampValue(int year, int month, int day, int hour, int minute, int second) {
		this.calendar = newCalendar(TimeZone.getDefault());
		this.calendar.clear();
		this.calendar.set(Calendar.ERA, GregorianCalendar.AD);
		this.calendar.set(year, month - 1, day, hour, minute, second);
		if (year <= 0) {
			setYear(year);
		}
		this.calendar.getTimeInMillis();
	}

	/**
	 * Creates a value from its parts, as getDate(), getTime() and getOffset() return them.
	 *
	 * @param date gives the fraction of the second (all nanoseconds when it is a java.sql.Timestamp)
	 * @param epochSeconds the whole seconds since 1970-01-01 UTC
	 * @param offsetMinutes the offset from UTC, in minutes, of the zone that the fields are read in
	 */
	public TimestampValue(Date date, long epochSeconds, int offsetMinutes) {
		this(epochSeconds * 1000 + fractionNanos(date) / 1000000, fractionNanos(date) % 1000000,
				zoneOf(offsetMinutes, epochSeconds * 1000), KIND_TIMESTAMP);
	}

	private TimestampValue(long millis, int subNanos, TimeZone zone, int kind) {
		this.calendar = newCalendar(zone);
		this.calendar.setTimeInMillis(millis);
		this.subNanos = subNanos;
		this.kind = kind;
	}

	private static Calendar newCalendar(TimeZone zone) {
		GregorianCalendar c = new GregorianCalendar(zone, Locale.US);
		c.setLenient(true);
		return c;
	}

	private static int fractionNanos(Date date) {
		if (date instanceof Timestamp) {
			return ((Timestamp) date).getNanos();
		}
		return (int) Math.floorMod(date.getTime(), 1000L) * 1000000;
	}

	/**
	 * Returns the default time zone when it has the given offset at that instant, else a zone of
	 * that fixed offset.
	 */
	private static TimeZone zoneOf(int offsetMinutes, long millis) {
		TimeZone local = TimeZone.getDefault();
		if (local.getOffset(millis) == offsetMinutes * 60000) {
			return local;
		}
		return fixedZone(offsetMinutes);
	}

	/** Returns a zone of a fixed offset from UTC, in minutes. */
	private static TimeZone fixedZone(int offsetMinutes) {
		int abs = Math.abs(offsetMinutes);
		String id = String.format("GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", abs / 60, abs % 60);
		return new SimpleTimeZone(offsetMinutes * 60000, id);
	}

	/**
	 * Returns the current date and time.
	 */
	public static TimestampValue now() {
		return new TimestampValue();
	}

	/**
	 * Returns the current date and time (same as now()).
	 */
	public static TimestampValue a() {
		return now();
	}

	/**
	 * Parses a date, a time or a timestamp: the ISO forms ("2024-05-01", "2024-05-01 13:45:10.123456",
	 * "2024-05-01T13:45:10Z", "13:45:10", with an optional zone and a trailing " BC"), else US
	 * forms ("05/01/2024 13:45:10") and the date formats of the default locale.
	 *
	 * @param value the text
	 * @return the value; a date-only text gives KIND_DATE, a time-only text KIND_TIME
	 * @throws SqlException when the text is no date or time
	 */
	public static TimestampValue parse(String value) throws SqlException {
		if (value == null) {
			throw new SqlException("22007", "Error parsing date value [null].");
		}
		String text = value.trim();
		boolean bc = false;
		if (text.endsWith(" BC") || text.endsWith(" AD")) {
			bc = text.endsWith(" BC");
			text = text.substring(0, text.length() - 3).trim();
		}

		Matcher m = DATE_TIME.matcher(text);
		if (m.matches()) {
			boolean hasTime = m.group(4) != null;
			TimestampValue result = fromFields(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
					Integer.parseInt(m.group(3)), intOf(m.group(4)), intOf(m.group(5)), intOf(m.group(6)),
					m.group(7), m.group(8), hasTime ? KIND_TIMESTAMP : KIND_DATE);
			if (bc) {
				result.setYear(1 - result.getYear());
			}
			return result;
		}
		m = TIME.matcher(text);
		if (m.matches()) {
			return fromFields(1970, 1, 1, intOf(m.group(1)), intOf(m.group(2)), intOf(m.group(3)),
					m.group(4), m.group(5), KIND_TIME);
		}
		for (String pattern : OTHER_FORMATS) {
			Date date = parseStrict(text, new SimpleDateFormat(pattern, Locale.getDefault()));
			if (date != null) {
				return new TimestampValue(date);
			}
		}
		int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG, DateFormat.FULL };
		for (int dateStyle : styles) {
			for (int timeStyle : styles) {
				Date date = parseStrict(text, DateFormat.getDateTimeInstance(dateStyle, timeStyle));
				if (date != null) {
					return new TimestampValue(date);
				}
			}
			Date date = parseStrict(text, DateFormat.getDateInstance(dateStyle));
			if (date != null) {
				TimestampValue result = new TimestampValue(date);
				result.kind = KIND_DATE;
				return result;
			}
		}
		throw new SqlException("22007", "Error parsing date value [" + value + "].");
	}

	/** Parses the whole text with a non-lenient format; null when it does not match. */
	private static Date parseStrict(String text, DateFormat format) {
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		return date != null && pos.getIndex() == text.length() ? date : null;
	}

	/**
	 * Parses a date and time with a pattern (SimpleDateFormat; "Z" also takes the "Z" of UTC,
	 * "f" stands for fractions of a second). Without a pattern, parse(String) applies.
	 *
	 * @param value the text
	 * @param format the pattern, or null
	 * @return the value
	 * @throws SqlException when the text does not match the pattern
	 */
	public static TimestampValue parse(String value, String format) throws SqlException {
		if (format == null || format.length() == 0) {
			return parse(value);
		}
		if (value == null) {
			throw new SqlException("22007", "Error parsing date value [null].");
		}
		StringBuilder cut = new StringBuilder(value.trim());
		int fractionNanos = cutFraction(cut, format);
		String text = cut.toString();
		SimpleDateFormat sdf = new SimpleDateFormat(toJavaPattern(format, true, 0), Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		Date date = parseStrict(text, sdf);
		if (date == null) {
			throw new SqlException("22007", "Error parsing date value [" + value + "] with the format [" + format + "].");
		}
		TimestampValue result = new TimestampValue(date);
		result.subNanos = fractionNanos;
		return result;
	}

	/**
	 * Cuts the digits of the first run of more than three "f" in the text to the milliseconds and
	 * returns the nanoseconds below the millisecond that they gave.
	 */
	private static int cutFraction(StringBuilder text, String format) {
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			int run = 1;
			if (c == '\'') {
				int end = format.indexOf('\'', i + 1);
				run = end < 0 ? format.length() - i : end - i + 1;
			}
			else {
				while (i + run < format.length() && format.charAt(i + run) == c) {
					run++;
				}
			}
			if ((c == 'f' || c == 'F') && run > 3) {
				ParsePosition pos = new ParsePosition(0);
				SimpleDateFormat prefix = new SimpleDateFormat(toJavaPattern(format.substring(0, i), true, 0), Locale.getDefault());
				prefix.setLenient(false);
				if (i > 0 && prefix.parse(text.toString(), pos) == null) {
					return 0;
				}
				int start = pos.getIndex();
				int end = start;
				while (end < text.length() && text.charAt(end) >= '0' && text.charAt(end) <= '9') {
					end++;
				}
				if (end == start) {
					return 0;
				}
				String digits = (text.substring(start, end) + "000000000").substring(0, 9);
				text.replace(start, end, digits.substring(0, 3));
				return Integer.parseInt(digits.substring(3));
			}
			i += run;
		}
		return 0;
	}

	private static int intOf(String s) {
		return s == null ? 0 : Integer.parseInt(s);
	}

	private static TimestampValue fromFields(int year, int month, int day, int hour, int minute, int second,
			String fraction, String zone, int kind) throws SqlException {
		if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 24 || minute > 59 || second > 60) {
			throw new SqlException("22008", "Date or time field value out of range.");
		}
		TimeZone tz = zone == null ? TimeZone.getDefault() : fixedZone(offsetOf(zone));
		Calendar c = newCalendar(tz);
		c.clear();
		c.set(Calendar.ERA, GregorianCalendar.AD);
		c.set(year <= 0 ? 1 - year : year, month - 1, day, hour, minute, second);
		if (year <= 0) {
			c.set(Calendar.ERA, GregorianCalendar.BC);
		}
		Calendar month1 = newCalendar(tz);
		month1.clear();
		month1.set(year <= 0 ? 1 - year : year, month - 1, 1);
		if (day > month1.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			throw new SqlException("22008", "Date or time field value out of range.");
		}
		int nanos = 0;
		if (fraction != null) {
			String digits = (fraction + "000000000").substring(0, 9);
			nanos = Integer.parseInt(digits);
		}
		return new TimestampValue(c.getTimeInMillis() + nanos / 1000000, nanos % 1000000, tz, kind);
	}

	/** Returns the offset in minutes of "Z", "+05", "+0530" or "-05:30". */
	private static int offsetOf(String zone) {
		if ("Z".equals(zone)) {
			return 0;
		}
		String digits = zone.substring(1).replace(":", "");
		int hours = Integer.parseInt(digits.length() > 2 ? digits.substring(0, digits.length() - 2) : digits);
		int minutes = digits.length() > 2 ? Integer.parseInt(digits.substring(digits.length() - 2)) : 0;
		int offset = hours * 60 + minutes;
		return zone.charAt(0) == '-' ? -offset : offset;
	}

	/**
	 * Tells whether a text reads as true: "true", "t", "yes", "y", "on" (any case) or a non-zero
	 * integer.
	 */
	public static boolean isTrue(String value) {
		if (value == null) {
			return false;
		}
		String s = value.trim().toLowerCase(Locale.ROOT);
		if (s.equals("true") || s.equals("t") || s.equals("yes") || s.equals("y") || s.equals("on")) {
			return true;
		}
		try {
			return Long.parseLong(s) != 0;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}

	/** Returns the year; 0 is 1 BC, -1 is 2 BC. */
	public int getYear() {
		int year = calendar.get(Calendar.YEAR);
		return calendar.get(Calendar.ERA) == GregorianCalendar.BC ? 1 - year : year;
	}

	/** Sets the year, keeping the other fields; 0 is 1 BC, -1 is 2 BC. */
	public void setYear(int year) {
		calendar.set(Calendar.ERA, year <= 0 ? GregorianCalendar.BC : GregorianCalendar.AD);
		calendar.set(Calendar.YEAR, year <= 0 ? 1 - year : year);
		calendar.getTimeInMillis();
	}

	/** Returns the month, 1 to 12. */
	public int getMonth() {
		return calendar.get(Calendar.MONTH) + 1;
	}

	/** Returns the day of the month, 1 to 31. */
	public int getDay() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/** Returns the hour of the day, 0 to 23. */
	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/** Returns the minute, 0 to 59. */
	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}

	/** Returns the second, 0 to 59. */
	public int getSecond() {
		return calendar.get(Calendar.SECOND);
	}

	/** Returns the millisecond, 0 to 999. */
	public int getMillisecond() {
		return calendar.get(Calendar.MILLISECOND);
	}

	/** Returns the fraction of the second in nanoseconds, 0 to 999,999,999. */
	public int getNanos() {
		return calendar.get(Calendar.MILLISECOND) * 1000000 + subNanos;
	}

	/** Returns the day of the week, 0 (Sunday) to 6 (Saturday). */
	public int getDayOfWeek() {
		return calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
	}

	/** Returns the day of the year, from 1. */
	public int getDayOfYear() {
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	/** Returns the number of days in the month of this value (28 to 31). */
	public int getLastDayOfMonth() {
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Returns the year (same as getYear()). */
	public int h() {
		return getYear();
	}

	/** Returns the month, 1 to 12 (same as getMonth()). */
	public int k() {
		return getMonth();
	}

	/** Returns the day of the month (same as getDay()). */
	public int l() {
		return getDay();
	}

	/** Returns the day of the week, 0 (Sunday) to 6 (same as getDayOfWeek()). */
	public int m() {
		return getDayOfWeek();
	}

	/** Adds days (a negative number goes back), keeping the time of day. */
	public void addDays(int days) {
		calendar.add(Calendar.DAY_OF_MONTH, days);
	}

	/** Adds months; a day past the end of the new month becomes its last day. */
	public void addMonths(int months) {
		calendar.add(Calendar.MONTH, months);
	}

	/** Adds years (a negative number goes back). */
	public void addYears(int years) {
		calendar.add(Calendar.YEAR, years);
	}

	/** Adds days (same as addDays). */
	public void b(int days) {
		addDays(days);
	}

	/** Adds months (same as addMonths). */
	public void f(int months) {
		addMonths(months);
	}

	/** Returns the instant as a java.util.Date (to the millisecond). */
	public Date toDate() {
		return new Date(calendar.getTimeInMillis());
	}

	/** Returns the instant as a java.sql.Timestamp, with the nanoseconds. */
	public Timestamp toTimestamp() {
		Timestamp result = new Timestamp(calendar.getTimeInMillis());
		result.setNanos(getNanos());
		return result;
	}

	/** Returns the milliseconds since 1970-01-01 UTC. */
	public long toMillis() {
		return calendar.getTimeInMillis();
	}

	/** Returns the whole seconds since 1970-01-01 UTC. */
	public long getEpochSeconds() {
		return Math.floorDiv(calendar.getTimeInMillis(), 1000L);
	}

	/** Returns the whole seconds since 1970-01-01 UTC (the time part of getDate/getTime/getOffset). */
	public long getTime() {
		return getEpochSeconds();
	}

	/** Returns the instant with its nanoseconds (a java.sql.Timestamp). */
	public Date getDate() {
		return toTimestamp();
	}

	/** Returns the offset from UTC of this value's time zone at this instant, in minutes. */
	public int getOffset() {
		return calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 60000;
	}

	/**
	 * Returns the milliseconds from another value to this one (negative when this one is
	 * earlier); relative to 1970-01-01 UTC it is the Unix time in milliseconds.
	 */
	public long relativeTo(TimestampValue base) {
		return toMillis() - base.toMillis();
	}

	/** Returns the ticks (100 ns) since 0001-01-01 00:00 UTC. */
	public long getTicks() {
		return EPOCH_TICKS + calendar.getTimeInMillis() * 10000L + subNanos / 100;
	}

	/** Returns the same instant read in UTC. */
	public TimestampValue toUtc() {
		TimestampValue result = new TimestampValue(calendar.getTimeInMillis(), subNanos, TimeZone.getTimeZone("UTC"), kind);
		result.precision = precision;
		return result;
	}

	/** Returns KIND_TIMESTAMP (0), KIND_DATE (1) or KIND_TIME (2). */
	public int getKind() {
		return kind;
	}

	/** Sets whether the value stands for a timestamp (0), a date (1) or a time (2). */
	public void setKind(int kind) {
		this.kind = kind;
	}

	/** Returns what toString writes: a kind, or -1 to follow the kind. */
	public int getPrecision() {
		return precision;
	}

	/** Sets what toString writes: the timestamp (0), the date (1) or the time (2). */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/** Tells whether both values are the same instant, to the nanosecond. */
	public boolean matches(TimestampValue other) {
		return other != null && other.toMillis() == toMillis() && other.subNanos == subNanos;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof TimestampValue && matches((TimestampValue) other);
	}

	@Override
	public int hashCode() {
		return Long.hashCode(toMillis()) * 31 + subNanos;
	}

	/**
	 * Formats the value in its time zone. The pattern is a SimpleDateFormat one, where also
	 * "dddd"/"ddd" give the day name, a run of "f" the fraction of the second to that many digits,
	 * "tt" AM/PM, and "Z" writes "Z" for UTC.
	 */
	public String format(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(toJavaPattern(pattern, false, getNanos()), Locale.getDefault());
		sdf.setTimeZone(calendar.getTimeZone());
		sdf.setCalendar(newCalendarLike());
		return sdf.format(toDate());
	}

	private Calendar newCalendarLike() {
		Calendar c = newCalendar(calendar.getTimeZone());
		c.setTimeInMillis(calendar.getTimeInMillis());
		return c;
	}

	/**
	 * Turns the .NET parts of a pattern into SimpleDateFormat ones; quoted text is kept. When
	 * formatting, a run of "f" becomes the digits of the given nanoseconds.
	 */
	private static String toJavaPattern(String pattern, boolean parsing, int nanos) {
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < pattern.length()) {
			char c = pattern.charAt(i);
			if (c == '\'') {
				int end = pattern.indexOf('\'', i + 1);
				end = end < 0 ? pattern.length() - 1 : end;
				out.append(pattern, i, end + 1);
				i = end + 1;
				continue;
			}
			int run = 1;
			while (i + run < pattern.length() && pattern.charAt(i + run) == c) {
				run++;
			}
			if (c == 'd' && run >= 3) {
				out.append(run == 3 ? "EEE" : "EEEE");
			}
			else if (c == 'f' || c == 'F') {
				if (parsing) {
					appendRun(out, 'S', Math.min(run, 3));
				}
				else {
					String digits = String.format("%09d", nanos).substring(0, Math.min(run, 9));
					out.append('\'').append(digits).append('\'');
				}
			}
			else if (c == 't') {
				out.append('a');
			}
			else if (c == 'Z') {
				out.append("XX");
			}
			else {
				appendRun(out, c, run);
			}
			i += run;
		}
		return out.toString();
	}

	private static void appendRun(StringBuilder out, char c, int run) {
		for (int j = 0; j < run; j++) {
			out.append(c);
		}
	}

	/**
	 * Writes the value as PostgreSQL reads it: "yyyy-MM-dd", "HH:mm:ss[.f]" or
	 * "yyyy-MM-dd HH:mm:ss[.f]" as the precision (else the kind) says, with " BC" for old years.
	 */
	@Override
	public String toString() {
		int form = precision >= 0 ? precision : kind;
		StringBuilder sb = new StringBuilder();
		int year = getYear();
		if (form != KIND_TIME) {
			sb.append(String.format("%04d-%02d-%02d", year <= 0 ? 1 - year : year, getMonth(), getDay()));
		}
		if (form != KIND_DATE) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02d:%02d:%02d", getHour(), getMinute(), getSecond()));
			int nanos = getNanos();
			if (nanos != 0) {
				String fraction = String.format("%09d", nanos);
				int end = fraction.length();
				while (fraction.charAt(end - 1) == '0') {
					end--;
				}
				sb.append('.').append(fraction, 0, end);
			}
		}
		if (form != KIND_TIME && year <= 0) {
			sb.append(" BC");
		}
		return sb.toString();
	}

}
