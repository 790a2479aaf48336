package ValdeRo;

import java.util.Hashtable;

/**
 * This class contains mapping of datepart names and abbreviations to their corresponding interval names.
 */
class DatePartMapping {

  /**
   * This class defines the structure data to be maintained for a standard interval.
   * "name" will have the quoted interval name passed as argument.
   * "unit" will have the base interval name, such as "day", "week" , etc.
   * "multiplier" will have the multiplying factor wrt "unit", it is usually 1.
   * "quotedPart" will have the quoted interval name to be used in the query.
   */
    static class Interval {

        private String name;
        private String unit;
        private int    multiplier;
        private String quotedPart;

        private static Hashtable<String, String> ABBREVIATIONS = new Hashtable<String, String>();

        static {
            ABBREVIATIONS.put("yyyy", "year");
            ABBREVIATIONS.put("yy", "year");

            ABBREVIATIONS.put("mm", "month");

            ABBREVIATIONS.put("dy", "day");
            ABBREVIATIONS.put("y", "day");

            ABBREVIATIONS.put("wi", "week");
            ABBREVIATIONS.put("wk", "week");

            ABBREVIATIONS.put("hh", "hour");

            ABBREVIATIONS.put("mi", "minute");
            ABBREVIATIONS.put("n", "minute");

            ABBREVIATIONS.put("ss", "second");
            ABBREVIATIONS.put("s", "second");

            ABBREVIATIONS.put("ms", "millisecond");
            
        }

        public static String normalize(String unit) {
            final String normalized = unit == null ? "n/a" : unit.replace("'", "");

            // The abbreviations take precedence over the general unit aliases.
            if (ABBREVIATIONS.containsKey(normalized)) {
                return ABBREVIATIONS.get(normalized);
            }
            else {
                return UNIT_ALIASES.getOrDefault(normalized, normalized);
            }
        }

        private static String quote(String interval) {
            if ((interval != null) && interval.startsWith("'")) {
                return interval;
            }
            else {
                return "'" + interval + "'";
            }
        }

        public Interval(String name, String unit, int multiplier, String quotedPart) {
            this.name       = quote(name);
            this.unit       = normalize(unit);
            this.multiplier = multiplier;
            this.quotedPart = quote(quotedPart);
        }

        public String getName() {
            return name;
        }

        public String getUnit() {
            return unit;
        }

        public int getMultiplier() {
            return multiplier;
        }

        public String getQuotedPart() {
            return quotedPart;
        }
    }

    // -- Complex unit-name => unit mappings
    public static final Hashtable<String, String> UNIT_ALIASES = new Hashtable<String, String>();

    /**
     * Interval definitions for the date part names that need special handling.
     */
    private static final Hashtable<String, Interval> INTERVALS = new Hashtable<String, Interval>();

    static {
        INTERVALS.put("quarter",           new Interval("'quarter'",     "month",    3, "'quarter'"));
        INTERVALS.put("weekday",           new Interval("'dow'",         "day",      1, "'day'"));
        INTERVALS.put("dayofyear",         new Interval("'doy'",         "day",      1, "'day'"));

        INTERVALS.put("sql_tsi_frac_second", new Interval("'ms'",        "ms",        1, "'ms'"));
        INTERVALS.put("sql_tsi_second",      new Interval("'second'",    "second",    1, "'second'"));
        INTERVALS.put("sql_tsi_minute",      new Interval("'minute'",    "minute",    1, "'minute'"));
        INTERVALS.put("sql_tsi_hour",        new Interval("'hour'",      "hour",      1, "'hour'"));
        INTERVALS.put("sql_tsi_day",         new Interval("'day'",       "day",       1, "'day'"));
        INTERVALS.put("sql_tsi_week",        new Interval("'week'",      "week",      1, "'week'"));
        INTERVALS.put("sql_tsi_month",       new Interval("'month'",     "month",     1, "'month'"));
        INTERVALS.put("sql_tsi_quarter",     new Interval("'quarter'",   "month",     3, "'month'"));
        INTERVALS.put("sql_tsi_year",        new Interval("'year'",      "year",      1, "'year'"));
    }

    static {
        UNIT_ALIASES.put("year",    "year");
        UNIT_ALIASES.put("years",   "year");
        UNIT_ALIASES.put("yyyy",    "year");
        UNIT_ALIASES.put("yy",      "year");

        UNIT_ALIASES.put("month",   "month");
        UNIT_ALIASES.put("months",  "month");
        UNIT_ALIASES.put("mm",      "month");

        UNIT_ALIASES.put("quarter", "quarter");
        UNIT_ALIASES.put("quarters", "quarter");
        UNIT_ALIASES.put("qq",      "quarter");
        UNIT_ALIASES.put("q",       "quarter");

        UNIT_ALIASES.put("day",     "day");
        UNIT_ALIASES.put("days",    "day");
        UNIT_ALIASES.put("dd",      "day");
        UNIT_ALIASES.put("d",       "day");

        UNIT_ALIASES.put("week",    "week");
        UNIT_ALIASES.put("weeks",   "week");
        UNIT_ALIASES.put("ww",      "week");
        UNIT_ALIASES.put("wk",      "week");

        UNIT_ALIASES.put("hour",    "hour");
        UNIT_ALIASES.put("hours",   "hour");
        UNIT_ALIASES.put("hh",      "hour");

        UNIT_ALIASES.put("minute",  "minute");
        UNIT_ALIASES.put("minutes", "minute");
        UNIT_ALIASES.put("mi",      "minute");

        UNIT_ALIASES.put("second",  "second");
        UNIT_ALIASES.put("seconds", "second");
        UNIT_ALIASES.put("ss",      "second");
        UNIT_ALIASES.put("s",       "second");

        UNIT_ALIASES.put("millisecond",  "millisecond");
        UNIT_ALIASES.put("milliseconds", "millisecond");
        UNIT_ALIASES.put("ms",           "millisecond");
    }

    /**
     * Retrieves interval structure for the given date part name/abbreviation.
     * Unknown date parts get an interval built from the given name.
     */
    public static Interval lookup(String datePart) {

        Interval result = null;
        final String givenKey = Interval.normalize(datePart.toLowerCase());

        // With the server features loaded, quarter gets no special interval.
        result = ServerFeatures.loaded? 
				(StringUtils.matches(givenKey,"quarter") ? null : INTERVALS.get(givenKey))
                : INTERVALS.get(givenKey);

        if (null == result) {
            result = new Interval(datePart, datePart, 1, datePart);
        }

        return result;
    }
}
