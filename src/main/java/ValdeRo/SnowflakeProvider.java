package ValdeRo;

/**
 * The connection to Snowflake through the CData Snowflake driver (cdata.jdbc.snowflake.SnowflakeDriver).
 */
public class SnowflakeProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SnowflakeProvider(DatabaseConnection settings) {
		super(settings);
	}
}
