package ValdeRo;

/**
 * A date range macro of the SQL dialect (LAST_90_DAYS, THIS_QUARTER, THIS_WEEK, LAST_MONTH, ...):
 * a name that stands for a range of dates, from its start (included) to its end (excluded). The bounds are
 * date and time literals written with the formatter of the connection settings.
 * <p>
 * A subclass names the macro and gives its bounds, either as {@link #getName()},
 * {@link #startRange()} and {@link #endRange()} or under the short names {@link #a()},
 * {@link #b()} and {@link #c()} (or getStart/getEnd, getStartDate/getThisYearStart,
 * getRange/getEndRange); each bound leads through these names to the one the subclass implements.
 */
public abstract class DateRangeMacro extends DateLiteral {

	/** The connection properties, when the macro was created with them, else null. */
	protected final DriverProperties properties;

	/** The configuration source, when the macro was created with it, else null. */
	protected final ConfigSource configSource;

	/**
	 * Creates a macro whose literals are written with the formatter of the connection properties.
	 *
	 * @param properties the connection properties
	 */
	protected DateRangeMacro(DriverProperties properties) {
		this.properties = properties;
		this.configSource = null;
	}

	/**
	 * Creates a macro whose literals are written with the formatter of a configuration source.
	 *
	 * @param configSource the configuration source
	 */
	protected DateRangeMacro(ConfigSource configSource) {
		this.properties = null;
		this.configSource = configSource;
	}

	/** Returns the name of the macro, in upper case. */
	public String getName() {
		return a();
	}

	/** Returns the first date and time of the range (included). */
	public TypedLiteral startRange() {
		return getStart();
	}

	/** Returns the first date and time after the range (excluded). */
	public TypedLiteral endRange() {
		return getEnd();
	}

	/** Same as {@link #startRange()}. */
	public TypedLiteral getStart() {
		return getStartDate();
	}

	/** Same as {@link #endRange()}. */
	public TypedLiteral getEnd() {
		return getThisYearStart();
	}

	/** Same as {@link #startRange()}. */
	public TypedLiteral getStartDate() {
		return getRange();
	}

	/** Same as {@link #endRange()} (the end of the ranges of past years). */
	public TypedLiteral getThisYearStart() {
		return getEndRange();
	}

	/** Same as {@link #startRange()}. */
	public TypedLiteral getRange() {
		return b();
	}

	/** Same as {@link #endRange()}. */
	public TypedLiteral getEndRange() {
		return c();
	}

	/** Same as {@link #getName()}. */
	public String a() {
		return getName();
	}

	/** Same as {@link #startRange()}. */
	public TypedLiteral b() {
		return startRange();
	}

	/** Same as {@link #endRange()}. */
	public TypedLiteral c() {
		return endRange();
	}
}
