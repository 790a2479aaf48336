package ValdeRo;

import java.sql.Time;

/**
 * A time of day without a date or a time zone: hours, minutes, seconds and nanoseconds.
 */
public class TimeValue {

	private final int hour;
	private final int minute;
	private final int second;
	private final int nanos;

	/**
	 * Creates a time of day.
	 *
	 * @param hour   the hour, 0 to 23
	 * @param minute the minute, 0 to 59
	 * @param second the second, 0 to 59
	 * @param nanos  the nanoseconds of the second
	 */
	public TimeValue(int hour, int minute, int second, int nanos) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.nanos = nanos;
	}

	/** Returns the time of day of a JDBC time (in the default time zone), or null for null. */
	public static TimeValue fromTime(Time time) {
		if (time == null) {
			return null;
		}
		java.time.LocalTime t = time.toLocalTime();
		return new TimeValue(t.getHour(), t.getMinute(), t.getSecond(), (int) (time.getTime() % 1000 + 1000) % 1000 * 1000000);
	}

	/** Returns the time as a JDBC time (on 1970-01-01 in the default time zone). */
	public Time toTime() {
		Time t = Time.valueOf(java.time.LocalTime.of(hour, minute, second));
		t.setTime(t.getTime() + nanos / 1000000);
		return t;
	}

	@Override
	public String toString() {
		String s = String.format("%02d:%02d:%02d", hour, minute, second);
		return nanos == 0 ? s : s + String.format(".%09d", nanos).replaceAll("0+$", "");
	}
}
