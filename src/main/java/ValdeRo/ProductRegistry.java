package ValdeRo;

import java.util.Hashtable;

/**
 * The property tables of the drivers, by the Java package of each driver (such as
 * "cdata.jdbc.postgresql").
 */
public final class ProductRegistry
{
	private static final Hashtable<String, PropertyDefinitions> DEFINITIONS = new Hashtable<String, PropertyDefinitions>();

	static
	{
		DEFINITIONS.put(DriverInfo.driverPackage, PropertyDefinitions.DRIVER);
	}

	private ProductRegistry()
	{
	}

	/**
	 * Returns the connection properties of a driver.
	 *
	 * @param driverPackage the Java package of the driver
	 * @return its properties
	 * @throws SqlException when no driver of that package is registered
	 */
	public static PropertyDefinitions getDefinitions(String driverPackage)
	{
		PropertyDefinitions definitions = driverPackage == null ? null : DEFINITIONS.get(driverPackage);
		if (definitions == null)
		{
			throw new SqlException("ProductRegistry", "No driver is registered for the package [" + driverPackage + "].");
		}
		return definitions;
	}
}
