package ValdeRo;

/**
 * A date range that a literal gives as getStart and getEnd (TOMORROW, ...).
 */
public abstract class DateFilter extends DateRangeMacro {

	/**
	 * Creates the range.
	 *
	 * @param properties the connection properties, whose formatter writes the bounds
	 */
	protected DateFilter(DriverProperties properties) {
		super(properties);
	}

	/** Returns the first date of the range (included). */
	public abstract TypedLiteral getStart();

	/** Returns the first date after the range (excluded). */
	public abstract TypedLiteral getEnd();

	@Override
	public TypedLiteral startRange() {
		return getStart();
	}

	@Override
	public TypedLiteral endRange() {
		return getEnd();
	}
}
