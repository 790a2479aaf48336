package ValdeRo;

/**
 * A time of day, without a date: the milliseconds since midnight. Its text is HH:mm:ss, with
 * the fraction of the second where there is one (HH:mm:ss.SSS).
 */
public class TimeValue
{
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final long millis;

    /** Makes a time of day from milliseconds since midnight (taken modulo a day). */
    public TimeValue(long millis)
    {
        this.millis = ((millis % DAY) + DAY) % DAY;
    }

    /** Returns the time of day of a java.sql.Time (its local time), or null for null. */
    public static TimeValue fromTime(java.sql.Time time)
    {
        if (time == null)
        {
            return null;
        }
        java.time.LocalTime t = time.toLocalTime();
        long ms = time.getTime() % 1000;
        return new TimeValue(t.toSecondOfDay() * 1000L + (ms < 0 ? ms + 1000 : ms));
    }

    /** Returns the milliseconds since midnight. */
    public long getMillis()
    {
        return millis;
    }

    /** Returns the time as a java.sql.Time of the local time zone (on 1970-01-01). */
    public java.sql.Time toTime()
    {
        java.sql.Time time = java.sql.Time.valueOf(java.time.LocalTime.ofSecondOfDay(millis / 1000));
        return new java.sql.Time(time.getTime() + millis % 1000);
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof TimeValue && ((TimeValue) other).millis == millis;
    }

    @Override
    public int hashCode()
    {
        return Long.hashCode(millis);
    }

    @Override
    public String toString()
    {
        long s = millis / 1000;
        String text = String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
        return millis % 1000 == 0 ? text : text + String.format(".%03d", millis % 1000);
    }
}
