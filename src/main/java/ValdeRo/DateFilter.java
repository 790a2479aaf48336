package ValdeRo;

/**
 * A date range macro relative to today (as TOMORROW): the {@link DateRangeMacro} under the name its
 * subclasses extend.
 */
public abstract class DateFilter extends DateRangeMacro {

	/**
	 * Creates a macro whose literals are written with the formatter of the connection properties.
	 *
	 * @param properties the connection properties
	 */
	protected DateFilter(DriverProperties properties) {
		super(properties);
	}
}
