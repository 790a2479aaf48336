package ValdeRo;

/**
 * A date range that a literal gives as getRange (its start) and getEndRange, written with the
 * formatter of {@link #driverProperties}.
 */
public abstract class DateRangeFunction extends DateRangeMacro {

	/** The connection properties (the same as properties). */
	protected final DriverProperties driverProperties;

	/**
	 * Creates the range.
	 *
	 * @param driverProperties the connection properties
	 */
	protected DateRangeFunction(DriverProperties driverProperties) {
		super(driverProperties);
		this.driverProperties = driverProperties;
	}

	/** Returns the first date of the range (included). */
	public abstract TypedLiteral getRange();

	/** Returns the first date after the range (excluded). */
	public abstract TypedLiteral getEndRange();

	@Override
	public TypedLiteral startRange() {
		return getRange();
	}

	@Override
	public TypedLiteral endRange() {
		return getEndRange();
	}
}
