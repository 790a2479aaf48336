package ValdeRo;

import java.util.Hashtable;

/**
 * The base of the metadata providers that a {@link NamedHandlerRegistry} keeps under a schema
 * name: a name, and the settings of its connection string ("name=value;name=value").
 * The parameters of a routine are described like the columns of a table, under its name.
 */
public abstract class ProviderBase implements NamedHandler
{
	private final String providerName;
	private final Hashtable<String, String> properties = new Hashtable<String, String>();

	/**
	 * Creates a provider.
	 *
	 * @param providerName the name of the provider
	 * @param connectionString its settings, "name=value" pairs separated by ';'
	 */
	protected ProviderBase(String providerName, String connectionString)
	{
		this.providerName = providerName;
		if (connectionString != null) {
			for (String part : connectionString.split(";")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					properties.put(part.substring(0, eq).trim().toLowerCase(), part.substring(eq + 1).trim());
				}
			}
		}
	}

	/** Returns the name of the provider. */
	public String getProviderName()
	{
		return providerName;
	}

	/**
	 * Returns a setting of the connection string, by name in any case, or null when it is not set.
	 */
	public String getProperty(String name)
	{
		return name == null ? null : properties.get(name.toLowerCase());
	}

	/**
	 * Describes the columns of a table of the provider.
	 *
	 * @param catalog the catalog, or null
	 * @param schema the schema, or null
	 * @param table the table name
	 */
	public abstract ColumnDescriptor[] getColumnDescriptors(String catalog, String schema, String table) throws Exception;

	@Override
	public RoutineRecord[] getProcedures(String catalog, String pattern) throws Exception
	{
		return getRoutines(catalog, pattern);
	}

	@Override
	public ColumnDescriptor[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception
	{
		return getRoutineColumns(catalog, schema, procedure);
	}

	@Override
	public ColumnDescriptor[] getRoutineColumns(String catalog, String schema, String routine) throws Exception
	{
		return getColumnDescriptors(catalog, schema, routine);
	}
}
