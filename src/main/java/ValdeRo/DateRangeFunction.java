package ValdeRo;

/**
 * A date range macro relative to today (as THIS_MONTH): the {@link DateRangeMacro} under the name its
 * subclasses extend.
 */
public abstract class DateRangeFunction extends DateRangeMacro {

	/** The connection properties (the same as {@link #properties}). */
	protected final DriverProperties driverProperties;

	/**
	 * Creates a macro whose literals are written with the formatter of the connection properties.
	 *
	 * @param properties the connection properties
	 */
	protected DateRangeFunction(DriverProperties properties) {
		super(properties);
		this.driverProperties = properties;
	}
}
