package ValdeRo;

/**
 * The connection to a Azure Synapse database through its JDBC driver (cdata.jdbc.azuresynapse.AzureSynapseDriver).
 */
public class SynapseProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public SynapseProvider(DatabaseConnection settings) {
		super(settings);
	}

	/** Tells whether a driver class is Azure Synapse's. */
	public static boolean isDriver(String className) {
		return java.util.Arrays.asList("cdata.jdbc.azuresynapse.AzureSynapseDriver").contains(className);
	}
}
