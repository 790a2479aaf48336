package ValdeRo;

/**
 * The connection to a ClickHouse database through its JDBC driver (com.clickhouse.jdbc.ClickHouseDriver, ru.yandex.clickhouse.ClickHouseDriver).
 */
public class ClickHouseProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public ClickHouseProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is ClickHouse's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("com.clickhouse.jdbc.ClickHouseDriver", "ru.yandex.clickhouse.ClickHouseDriver").contains(className);
	}
}
