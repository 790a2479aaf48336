package ValdeRo;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/**
 * The connection to a database whose driver no class names: DriverManager finds it by the JDBC
 * URL, and every connection property but the URL and the driver goes to the driver as its own.
 */
public class PropertyDrivenProvider extends GenericDriverConnection {

	private final Hashtable<?, ?> connectionProperties;

	/**
	 * Creates the connection.
	 *
	 * @param connectionProperties the connection properties, passed on to the driver
	 */
	public PropertyDrivenProvider(DatabaseConnection settings, Hashtable<?, ?> connectionProperties) {
		super(settings);
		this.connectionProperties = connectionProperties;
	}

	/** Tells whether no driver class is named. */
	public static boolean isDriver(String className) {
		return StringUtils.isNullOrEmpty(className);
	}

	@Override
	protected Properties getDriverProperties() {
		Properties props = super.getDriverProperties();
		for (Map.Entry<?, ?> e : connectionProperties.entrySet()) {
			String name = String.valueOf(e.getKey());
			if (!"connectionstring".equalsIgnoreCase(name) && !"driver".equalsIgnoreCase(name) && e.getValue() != null) {
				props.setProperty(name, String.valueOf(e.getValue()));
			}
		}
		return props;
	}
}
