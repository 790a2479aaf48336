package ValdeRo;

/**
 * What a JDBC dialect knows of the driver it talks to (see {@link JdbcDialect#createDriverOptions()}).
 */
public class DriverOptions {

	/**
	 * Whether the driver answers metadata for tables and columns only (no keys, indexes or
	 * procedures): the dialect then asks it for columns alone.
	 */
	public boolean limitedMetadata;
}
