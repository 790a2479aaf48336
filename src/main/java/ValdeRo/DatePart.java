package ValdeRo;

/**
 * The parts of a date and time that the date functions (DATENAME) name.
 */
public enum DatePart {
	/** No part, or one not known. */
	NONE,
	YEAR,
	QUARTER,
	MONTH,
	DAY_OF_YEAR,
	DAY,
	WEEK,
	WEEKDAY,
	HOUR,
	MINUTE,
	SECOND,
	MILLISECOND,
	MICROSECOND,
	NANOSECOND,
	/** The offset of the time zone. */
	TZ_OFFSET
}
