package ValdeRo;

/**
 * A date range that a literal gives as getStart and getEnd, written with the connection's date
 * converter ({@link #props}).
 */
public abstract class RelativeDateFunction extends DateRangeMacro {

	/** The connection properties (the same as properties). */
	protected final DriverProperties props;

	/**
	 * Creates the range.
	 *
	 * @param props the connection properties
	 */
	protected RelativeDateFunction(DriverProperties props) {
		super(props);
		this.props = props;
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
