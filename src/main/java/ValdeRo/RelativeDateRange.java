package ValdeRo;

/**
 * A date range macro over a number of periods before today (LAST_N_MONTHS, LAST_N_YEARS): the
 * {@link DateRangeMacro} with the number N that the macro is given.
 */
public abstract class RelativeDateRange extends DateRangeMacro {

	/** The number of periods (N), 1 unless set. */
	protected int count = 1;

	/**
	 * Creates a macro whose literals are written with the formatter of the connection properties.
	 *
	 * @param properties the connection properties
	 */
	protected RelativeDateRange(DriverProperties properties) {
		super(properties);
	}

	/** Sets the number of periods (N). */
	public void setCount(int count) {
		this.count = count;
	}
}
