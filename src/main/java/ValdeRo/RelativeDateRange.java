package ValdeRo;

/**
 * A date range counted back from now by the literal's N (LAST_N_MONTHS, LAST_N_YEARS): its start
 * and end are given as getStart and getEnd, or as getStartDate and getThisYearStart; each pair
 * leads to the one the literal implements.
 */
public abstract class RelativeDateRange extends DateRangeMacro {

	/**
	 * Creates the range.
	 *
	 * @param properties the connection properties, whose formatter writes the bounds
	 */
	/** The number of units of the range (LAST_N_MONTHS(n)...). */
	protected int count = 1;

	protected RelativeDateRange(DriverProperties properties) {
		super(properties);
	}

	/** Returns the first date of the range (included); leads to getStartDate. */
	public TypedLiteral getStart() {
		return getStartDate();
	}

	/** Returns the first date after the range (excluded); leads to getThisYearStart. */
	public TypedLiteral getEnd() {
		return getThisYearStart();
	}

	/** Returns the first date of the range (same as getStart). */
	public TypedLiteral getStartDate() {
		return getStart();
	}

	/** Returns the first date after the range (same as getEnd). */
	public TypedLiteral getThisYearStart() {
		return getEnd();
	}

	@Override
	public TypedLiteral startRange() {
		return getStart();
	}

	@Override
	public TypedLiteral endRange() {
		return getEnd();
	}

	/** Sets the number of units of the range. */
	public void setCount(int count) {
		this.count = count;
	}
}
