package ValdeRo;

/**
 * A date literal of the SQL dialect (L_TODAY, L_LAST_N_DAYS(3), ...), as {@link LiteralRegistry}
 * finds it by name: a name that stands for a range of dates. A literal whose name holds N takes
 * its number as its argument ({@link #setArgument(int)}); the ranges are written by
 * {@link DateRangeMacro}.
 */
public abstract class DateLiteral {

	/** The N of a literal whose name holds one (LAST_N_DAYS, ...); 1 until it is set. */
	protected int count = 1;

	/** Returns the name of the literal, in upper case, without its L_ prefix. */
	public abstract String getName();

	/**
	 * Sets the number a literal whose name holds N is given.
	 *
	 * @param count the number, greater than 0
	 */
	public void setArgument(int count) {
		this.count = count;
	}
}
