package ValdeRo;

/**
 * The connection to a data source through one of the CData JDBC drivers (cdata.jdbc.*) that no
 * other provider names.
 */
public class CDataProvider extends GenericDriverConnection {

	/** Creates the connection for a driver's settings. */
	public CDataProvider(DatabaseConnection settings) {
		super(settings);
	}
}
