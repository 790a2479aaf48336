package ValdeRo;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A date value class that is used to store the year, month, and day.
 */
public class DateValue {

    /**
     * Cache used to store previous parsed date formats.
     */
    private static DateFormatCache cache = new DateFormatCache();

    /**
     * Calendar holding the date.
     */
    private Calendar calendar;

    /**
     * Creates a new <code>DateValue</code> instance.
     *
     * @param date date parsed from string.
     * @param ttz time zone for caclulating date.
     * @param tlocale locale for parsing date.
     */
    private DateValue(final Date date, final TimeZone ttz,
            final Locale tlocale) {
        this.calendar = Calendar.getInstance(ttz, tlocale);
        this.calendar.setTime(date);
    }

    /**
     * Returns a new <code>DateValue</code> instance from the passed string
     * containing the date to build.
     *
     * @param string The string with the date.
     * @return a <code>DateValue</code> for the given date [string].
     * @throws SqlException if unable to parse date value.
     */
    public static DateValue parse(final String string) throws SqlException {
        return parseWithOptions(string, null, null, null, cache);
    }

    /**
     * Returns a new <code>DateValue</code> for the specified string.
     *
     * @param string The string with the date.
     * @param format The format used to parse the date value.
     * @return The desired date.
     * @throws SqlException if unable to parse date value.
     */
    public static DateValue parseWithFormat(final String string,
            final String format) throws SqlException {
        return parseWithOptions(string, format, null, null, cache);
    }

    /**
     * Creates a <code>DateValue</code> from a java <code>Date</code>.
     *
     * @param date java <code>Date</code> object to build new
     * <code>DateValue</code> object from.
     * @return a new <code>DateValue</code> instance.
     */
    public static DateValue of(final Date date) {
        return new DateValue(date, TimeZone.getDefault(), Locale.getDefault());
    }

    /**
     * Returns an instance of <code>DateValue</code> representing the current
     * date.
     *
     * @return current date as a <code>DateValue</code> instance.
     */
    public static DateValue now() {
        return of(new Date());
    }

    /**
     * Returns a new <code>DateValue</code> instance from the passed string
     * containing the date to build.
     *
     * @param value The string with the date.
     * @param format The first format to try with.
     * @param patterns A list of patterns SimpleDateFormat can accept.
     * @param locale The locale to use; the default locale if null.
     * @return The date represented by the value string.
     * @throws SqlException if unable to parse date value.
     */
    static DateValue parseWithOptions(final String value, final String format,
            final String[] patterns, final Locale locale, final DateFormatCache cache) throws SqlException {
        final TimeZone tz = TimeZone.getDefault();

        Locale myLocale = locale;
        if (myLocale == null) {
            myLocale = Locale.getDefault();
        }
        DateValue result;
        if (!StringUtil.isNullOrEmpty(format)) {
            final DateFormat fmt = cache.get(format);
            if (fmt == null) {
                result = parseWithDateFormat(value,
                        newPatternFormat(format, tz, myLocale), tz, myLocale);
                if (result != null) {
                    return result;
                }
            } else {
                result = parseWithDateFormat(value, fmt, tz, myLocale);
                if (result != null) {
                    cache.add(fmt);
                    return result;
                }
            }
        }

        // If we can't parse the date with the passed formmat,
        // try from the cache
        result = parseWithCachedFormats(value, cache, tz, myLocale);
        if (result != null) {
            return result;
        }

        // If still not able to parse the date,
        // try the list of patterns
        if ((patterns != null) && (patterns.length > 0)) {
            result = parseWithPatterns(value, patterns, cache, tz, myLocale);
            if (result != null) {
                return result;
            }
        }

        // Still not able to parse the date,
        // so let's try the most used formats based on the locale
        result = parseWithLocaleFormats(value, cache, tz, myLocale);
        if (result != null) {
            return result;
        }

        // Finally, try the patterns kept by the cache
        final String[] cachedPatterns = cache.getPatterns();
        if ((cachedPatterns != null) && (cachedPatterns.length > 0)) {
            result = parseWithPatterns(value, cachedPatterns, cache, tz,
                    myLocale);
            if (result != null) {
                return result;
            }
        }

        throw new SqlException("",
                "Error parsing Date value [" + value + "].");
    }

    /**
     * Parses the value with the given format.
     *
     * @param value the string to parse.
     * @param fmt the format to use.
     * @param tz time zone of the result.
     * @param myLocale locale of the result.
     * @return the parsed date, or <code>null</code> if the value does not
     * match the format.
     * @throws SqlException not thrown by the current implementation.
     */
    private static DateValue parseWithDateFormat(final String value,
            final DateFormat fmt, final TimeZone tz, final Locale myLocale)
            throws SqlException {
        final Date date = parseStrict(value, fmt);
        if (date == null) {
            return null;
        }
        return new DateValue(date, tz, myLocale);
    }

    /**
     * Tries each format held by the cache.
     *
     * @param value the string to parse.
     * @param cache the format cache.
     * @param tz time zone of the result.
     * @param myLocale locale of the result.
     * @return the parsed date, or <code>null</code> if no format matched.
     */
    private static DateValue parseWithCachedFormats(final String value,
            final DateFormatCache cache, final TimeZone tz, final Locale myLocale) {
        DateFormatCache.Entry node = cache.first();
        Date date;
        while (node != null) {
            date = parseStrict(value, node.format);
            if (date != null) {
                return new DateValue(date, tz, myLocale);
            }
            node = node.next;
        }
        return null;
    }

    /**
     * Tries each of the given patterns; a matching format is added to the
     * cache.
     *
     * @param value the string to parse.
     * @param patterns the patterns to try.
     * @param cache the format cache.
     * @param tz time zone of the result.
     * @param myLocale locale of the result.
     * @return the parsed date, or <code>null</code> if no pattern matched.
     */
    private static DateValue parseWithPatterns(final String value,
            final String[] patterns, final DateFormatCache cache, final TimeZone tz,
            final Locale myLocale) {
        SimpleDateFormat sdf = null;
        Date date;
        for (int i = 0; (patterns != null) && (i < patterns.length); i++) {
            if (sdf == null) {
                sdf = newPatternFormat(patterns[i], tz, myLocale);
            } else {
                sdf.applyPattern(patterns[i]);
            }

            date = parseStrict(value, sdf);
            if (date != null) {
                cache.add(sdf);
                return new DateValue(date, tz, myLocale);
            }
        }
        return null;
    }

    /**
     * Parse a date from the date formats based on the locale.
     *
     * @param value the value to parse as a date.
     * @return a valid <code>DateValue</code> object or
     *     <code> null</code> otherwise.
     */
    private static DateValue parseWithLocaleFormats(final String value,
            final DateFormatCache cache, final TimeZone tz, final Locale myLocale) {
        final ArrayList formats = cache.getFormats(myLocale);
        DateFormat fmt;
        Date date;
        for (int i = 0; i < formats.size(); i++) {
            fmt = (DateFormat) formats.get(i);
            date = parseStrict(value, fmt);
            if (date != null) {
                cache.add(fmt);
                return new DateValue(date, tz, myLocale);
            }
        }
        return null;
    }

    /**
     * Parse a date in strict mode: the whole string must be consumed by
     * the format.
     *
     * @param value the string to parse as a date.
     * @param fmt the format to use to parse the date.
     * @return a <code>Date</code> object represented by <code>value</code> or
     * <code> null</code> otherwise.
     */
    private static Date parseStrict(final String value, final DateFormat fmt) {
        final ParsePosition pp = new ParsePosition(0);
        final Date date = fmt.parse(value, pp);
        if (value.length() != pp.getIndex()) {
            return null;
        }
        return date;
    }

    /**
     * Creates a new non-lenient <code>SimpleDateFormat</code> for
     * <code>format</code>, with <code>tz</code> as time zone and
     * <code>loc</code> as locale.
     *
     * @param format format of the new date format.
     * @param tz time zone to use when parsing dates.
     * @param loc locale used when parsing dates.
     * @return a new <code>SimpleDateFormat</code> instance.
     */
    private static SimpleDateFormat newPatternFormat(final String format,
            final TimeZone tz, final Locale loc) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, loc);
        sdf.setLenient(false);
        sdf.setTimeZone(tz);
        return sdf;
    }

    /**
     * Returns the year of this <code>DateValue</code>.
     *
     * @return an <code> int</code> value representing the year.
     */
    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns the month of this <code>DateValue</code>.
     *
     * @return an <code> int</code> value representing the month.
     */
    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns the day of this <code>DateValue</code>.
     *
     * @return an <code> int</code> value representing the day.
     */
    public int getDay() {
        return calendar.get(Calendar.DATE);
    }

    /**
     * Returns a new <code> Date</code> instance based on the state of this
     * <code>DateValue </code>.
     *
     * @return a new <code>Date</code> object from this <code>DateValue</code>.
     */
    public Date toDate() {
        return calendar.getTime();
    }

    /**
     * Compares the year, month and day of two dates.
     *
     * @param oran The <code>DateValue</code> to compare.
     * @return <code>-1</code> if this date is smaller than <code>oran</code>;
     * <code>0</code> if they are equal; <code>+1</code> if this date is
     * larger than <code>oran</code>.
     */
    public int compareDate(final DateValue oran) {
        if (this.getYear() != oran.getYear()) {
            return (this.getYear() < oran.getYear()) ? -1 : 1;
        } else if (this.getMonth() != oran.getMonth()) {
            return (this.getMonth() < oran.getMonth()) ? -1 : 1;
        } else if (this.getDay() < oran.getDay()) {
            return -1;
        } else if (this.getDay() == oran.getDay()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns a string representation of this <code>DateValue</code>. The
     * returned string is formatted as a date for the current locale.
     *
     * @return a formatted date represented by this <code>DateValue</code>.
     */
    @Override
    public String toString() {
        return format(DateFormat.getDateInstance(DateFormat.MEDIUM,
                Locale.getDefault()));
    }

    /**
     * Returns a string representation of this <code>DateValue</code>.
     * The returned string is formatted based on the specified
     * <code>DateFormat </code>.
     *
     * @param fmt the date format to use.
     * @return a string representation of this <code>DateValue</code>.
     */
    public String format(final DateFormat fmt) {
        return fmt.format(calendar.getTime());
    }

    /**
     * Format the value using the given pattern.
     *
     * @param pattern pattern to format with.
     * @return formatted date based on the pattern.
     */
    public String formatWithPattern(final String pattern) {
        return formatWithPatternLocale(pattern, Locale.getDefault());
    }

    /**
     * Formats this <code>DateValue</code> with the pattern and locale.
     *
     * @param pattern pattern to use when build <code>DateFormat</code> instance
     * @param lo locale to use when build <code>DateFormat</code> instance
     * @return formatted date as a string.
     */
    public String formatWithPatternLocale(final String pattern,
            final Locale lo) {
        return format(newPatternFormat(pattern, TimeZone.getDefault(), lo));
    }
}
