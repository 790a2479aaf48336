package ValdeRo;

import java.util.Hashtable;
import java.util.Map;

/**
 * The cache settings of a table: read from a settings string such as
 * {@code "BatchSize=500;Truncate=true"} (the CacheOptions connection property), then from the
 * options of the statement, which win.
 */
public class TableDescriptor {

	public String tempTableName;
	public String quoteIdentifiers;
	public String upperCase;
	public String cacheSchema;
	public String checkColumn;
	public String columnMapping;
	public String deleteMode;
	public String lastModified;
	public String modifiedColumn;
	public String primaryKeys;
	public String targetTable;
	public boolean allowNulls = true;
	public boolean allowUnlimited;
	public boolean alterSchema;
	public boolean commitOnError;
	public boolean dropExisting;
	public boolean ignoreNulls;
	public boolean parallel;
	public boolean preserveNames;
	public boolean timestamps;
	public boolean trimValues;
	public boolean truncate;
	public boolean upsert;
	public boolean useLocalTime;
	public boolean useUtc;
	public int batchSize = 1000;
	public int maxNameLength = 128;
	public int retryCount;
	public int retryInterval;
	public int rowLimit = -1;
	public int timeout = 0;
	public int transactionSize = -1;

	/**
	 * Reads the settings string, then the statement's options over it.
	 * @param table where given, only the settings for this table (written {@code table.Name=value}) apply besides the general ones.
	 */
	public static TableDescriptor create(String settings, Map<String, String> options, String table) throws SqlException {
		TableDescriptor descriptor = new TableDescriptor();
		Hashtable<String, String> values = parse(settings, table);
		if (options != null)
			for (Map.Entry<String, String> e : options.entrySet())
				values.put(e.getKey().toLowerCase(), e.getValue());
		for (Map.Entry<String, String> e : values.entrySet())
			descriptor.set(e.getKey(), e.getValue());
		return descriptor;
	}

	public static TableDescriptor find(String settings, Map<String, String> options, String table) throws SqlException {
		return create(settings, options, table);
	}

	/** Reads the settings of a settings string (name=value;...) into this descriptor. */
	protected void read(String settings) throws SqlException {
		for (Map.Entry<String, String> e : parse(settings, null).entrySet())
			set(e.getKey(), e.getValue());
	}

	private static Hashtable<String, String> parse(String settings, String table) {
		Hashtable<String, String> values = new Hashtable<String, String>();
		if (settings == null)
			return values;
		for (String item : settings.split(";")) {
			int eq = item.indexOf('=');
			if (eq <= 0)
				continue;
			String name = item.substring(0, eq).trim().toLowerCase();
			int dot = name.lastIndexOf('.');
			if (dot > 0) {
				if (table == null || !name.substring(0, dot).equalsIgnoreCase(table))
					continue;
				name = name.substring(dot + 1);
			}
			values.put(name, item.substring(eq + 1).trim());
		}
		return values;
	}

	private void set(String name, String value) throws SqlException {
		if (name.equals("temptablename")) tempTableName = value;
		else if (name.equals("quoteidentifiers")) quoteIdentifiers = value;
		else if (name.equals("uppercase")) upperCase = value;
		else if (name.equals("cacheschema")) cacheSchema = value;
		else if (name.equals("checkcolumn")) checkColumn = value;
		else if (name.equals("columnmapping")) columnMapping = value;
		else if (name.equals("deletemode")) deleteMode = value;
		else if (name.equals("lastmodified")) lastModified = value;
		else if (name.equals("modifiedcolumn")) modifiedColumn = value;
		else if (name.equals("primarykeys")) primaryKeys = value;
		else if (name.equals("targettable")) targetTable = value;
		else if (name.equals("allownulls")) allowNulls = flag(name, value);
		else if (name.equals("allowunlimited")) allowUnlimited = flag(name, value);
		else if (name.equals("alterschema")) alterSchema = flag(name, value);
		else if (name.equals("commitonerror")) commitOnError = flag(name, value);
		else if (name.equals("dropexisting")) dropExisting = flag(name, value);
		else if (name.equals("ignorenulls")) ignoreNulls = flag(name, value);
		else if (name.equals("parallel")) parallel = flag(name, value);
		else if (name.equals("preservenames")) preserveNames = flag(name, value);
		else if (name.equals("timestamps")) timestamps = flag(name, value);
		else if (name.equals("trimvalues")) trimValues = flag(name, value);
		else if (name.equals("truncate")) truncate = flag(name, value);
		else if (name.equals("upsert")) upsert = flag(name, value);
		else if (name.equals("uselocaltime")) useLocalTime = flag(name, value);
		else if (name.equals("useutc")) useUtc = flag(name, value);
		else if (name.equals("batchsize")) batchSize = number(name, value);
		else if (name.equals("maxnamelength")) maxNameLength = number(name, value);
		else if (name.equals("retrycount")) retryCount = number(name, value);
		else if (name.equals("retryinterval")) retryInterval = number(name, value);
		else if (name.equals("rowlimit")) rowLimit = number(name, value);
		else if (name.equals("timeout")) timeout = number(name, value);
		else if (name.equals("transactionsize")) transactionSize = number(name, value);
		else throw new SqlException("TableDescriptor", "Unknown cache option: " + name);
	}

	private static boolean flag(String name, String value) throws SqlException {
		if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value)) return true;
		if ("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "0".equals(value)) return false;
		throw new SqlException("TableDescriptor", "Invalid value for " + name + ": " + value);
	}

	private static int number(String name, String value) throws SqlException {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new SqlException("TableDescriptor", "Invalid value for " + name + ": " + value);
		}
	}
}
