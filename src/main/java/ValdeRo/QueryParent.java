package ValdeRo;

/**
 * What a builder of select statements is part of (see {@link AbstractSelectBuilder}): it gives
 * the dialect of the data source the statement is built for.
 */
public interface QueryParent {

	/**
	 * Returns the dialect of the data source.
	 */
	Dialect getDialect();
}
