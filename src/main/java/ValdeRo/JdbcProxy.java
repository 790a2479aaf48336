package ValdeRo;

/**
 * A JDBC object that stands in front of another one (see
 * {@link SqlExceptionTranslator#unwrap(Object)}).
 */
public interface JdbcProxy {

	/**
	 * Gets the object this proxy stands in front of.
	 */
	Object getImpl();

	/**
	 * Gets whether this proxy stands in front of an object of the given type.
	 *
	 * @param type the type
	 * @return whether the object behind the proxy is of that type
	 */
	boolean isProxyFor(Class<?> type);
}
