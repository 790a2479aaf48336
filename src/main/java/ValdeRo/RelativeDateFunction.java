package ValdeRo;

/**
 * A date range macro relative to today (as NEXT_WEEK): the {@link DateRangeMacro} under the name its
 * subclasses extend.
 */
public abstract class RelativeDateFunction extends DateRangeMacro {

	/** The connection properties (the same as {@link #properties}). */
	protected final DriverProperties props;

	/**
	 * Creates a macro whose literals are written with the formatter of the connection properties.
	 *
	 * @param properties the connection properties
	 */
	protected RelativeDateFunction(DriverProperties properties) {
		super(properties);
		this.props = properties;
	}
}
