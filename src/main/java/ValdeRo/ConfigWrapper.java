package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The settings of a connection seen as a {@link ConfigSource}: the properties of the connection
 * ({@link ConnectionProperties}) that it wraps. It is also the connection's settings as a
 * {@link DatabaseConnection}, which is what the engine hands to PgConnection.
 */
public class ConfigWrapper implements ConfigSource, NormalizationOptions
{
	private static final Pattern VARIABLE = Pattern.compile("%([A-Za-z_][A-Za-z0-9_]*)%");

	private final ConnectionProperties inner;
	private final Hashtable<String, String> initial;
	private final List<ExecRule> rules = new ArrayList<ExecRule>();

	/**
	 * Wraps the properties of a connection.
	 *
	 * @param inner the properties
	 */
	public ConfigWrapper(ConnectionProperties inner)
	{
		this.inner = inner;
		this.initial = getProperties();
	}

	/** Returns the rules registered on this source (see ExecModel). */
	@Override
	public List<ExecRule> getRules()
	{
		return rules;
	}

	/** Returns the properties that this source wraps. */
	public ConnectionProperties getInner()
	{
		return inner;
	}

	/** Returns the service of a class registered on the properties that this source wraps. */
	@Override
	public Object getService(Class<?> type)
	{
		return inner.getService(type);
	}

	/** Returns the properties that are set, keyed by the property name in lower case. */
	@Override
	public Hashtable<String, String> getProperties()
	{
		Hashtable<String, String> properties = new Hashtable<String, String>();
		for (String name : inner.getPropertyNames())
		{
			String value = inner.getProperty(name);
			if (value != null)
			{
				properties.put(name, value);
			}
		}
		return properties;
	}

	@Override
	public List<String> getNames()
	{
		return inner.getPropertyNames();
	}

	/** Returns the name of the source: the server and the database of the connection. */
	@Override
	public String getName()
	{
		String server = inner.getProperty("Server");
		String database = inner.getCatalog();
		return (server == null ? "" : server) + "/" + (database == null ? "" : database);
	}

	/**
	 * Returns a property.
	 *
	 * @param key the property name
	 * @param cons true to resolve the environment variables (%NAME%) that the value holds
	 */
	@Override
	public String getValue(String key, boolean cons)
	{
		String value = inner.getProperty(key);
		return cons ? resolve(key, value) : value;
	}

	@Override
	public boolean hasKey(String key)
	{
		return inner.getProperty(key) != null;
	}

	/**
	 * Resolves the environment variables (%NAME%, such as %APPDATA%) of a value, such as the
	 * default Location; a variable that is not set stays as it is.
	 *
	 * @param key the property the value belongs to
	 * @param orig the value
	 * @return the value with the variables replaced
	 */
	@Override
	public String resolve(String key, String orig)
	{
		if (orig == null)
		{
			return null;
		}
		Matcher m = VARIABLE.matcher(orig);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String value = System.getenv(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** Puts the properties back as they were when this source was created. */
	@Override
	public void reset()
	{
		for (String name : inner.getPropertyNames())
		{
			inner.setProperty(name, null);
		}
		for (String name : initial.keySet())
		{
			inner.setProperty(name, initial.get(name));
		}
	}

	@Override
	public String getProperty(String name)
	{
		return inner.getProperty(name);
	}

	@Override
	public void setProperty(String name, String value)
	{
		inner.setProperty(name, value);
	}

	@Override
	public Object fetchResult(ConfigKey key)
	{
		return inner.fetchResult(key);
	}

	@Override
	public Logger2 getLogger()
	{
		return inner.getLogger();
	}

	@Override
	public TypeConverter getTypeConverter()
	{
		return inner.getFormatter();
	}

	// ---------------------------------------------------------------- DatabaseConnection, from the properties

	@Override
	public String getDatabase() { return inner.getDatabase(); }

	@Override
	public String getUser() { return inner.getUser(); }

	@Override
	public List<String> getSchemaNames() { return inner.getSchemaNames(); }

	@Override
	public String quoteIdentifier(String identifier) { return inner.quoteIdentifier(identifier); }

	@Override
	public void setOption(String name, String value) throws Exception { inner.setOption(name, value); }

	@Override
	public CatalogEntry[] getProcedures(String catalog, String schema, String pattern) throws Exception { return inner.getProcedures(catalog, schema, pattern); }

	@Override
	public CatalogEntry[] getFunctions(String catalog, String schema, String pattern) throws Exception { return inner.getFunctions(catalog, schema, pattern); }

	@Override
	public ColumnInfo[] getAttributes(String catalog, String schema, String pattern) throws Exception { return inner.getAttributes(catalog, schema, pattern); }

	@Override
	public void sendQuery(QueryRequest request) { inner.sendQuery(request); }

	@Override
	public StatementHandle createStatement(ColumnDefault defaults) { return inner.createStatement(defaults); }

	@Override
	public Logger2 getMetaData() { return inner.getMetaData(); }

	@Override
	public QueryRunner getCopyApi() throws Exception { return inner.getCopyApi(); }
}
