package ValdeRo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The extensions and features that the provider declares (extended queries, the streaming of
 * results, the test query of a connection...): each is registered once, when the provider is set
 * up ({@link QueryFeatures#registry}), with its value; the live connection reads them.
 */
public class ExtensionRegistry
{
	/** The features. */
	public enum Key
	{
		/** The extended query protocol (Parse, Bind, Execute) is supported. */
		ExtendedQueries,
		/** The enhanced form of the extended queries is supported. */
		ExtendedQueriesEnhanced,
		/** The processor that streams the rows of an INSERT batch ({@link StreamingProcessor}). */
		StreamingProcessor,
		/** The modes of streaming (names as "CSVStream"), as an array of names. */
		StreamingModes,
		/** Schemas are nested (pg_namespace.nspparent): a schema's path is looked up. */
		PackagesNameSpace,
		/** Views are read-only, as on servers before 8.2. */
		IsReadOnlyViews,
		/** The decoder of the column metadata ({@link ResultDecoder}). */
		ColumnMetadataDecoder,
		/** The encoder of MD5 passwords ({@link DigestEncoder}). */
		MD5Encoder,
		/** The query that tests a connection. */
		TestConnectionQuery
	}

	/** The value of a feature that is supported. */
	public static final Object ENABLED = Boolean.TRUE;

	/** The features of the provider. */
	public static final ExtensionRegistry INSTANCE = new QueryFeatures();

	private final Map<Key, Object> values = new EnumMap<Key, Object>(Key.class);

	/** Registers a feature with its value (a later registration replaces it). */
	public synchronized void register(Key key, Object value)
	{
		if (value == null)
			values.remove(key);
		else
			values.put(key, value);
	}

	/** Returns the value of a feature, or null when it is not registered. */
	public synchronized Object get(Key key)
	{
		return values.get(key);
	}

	/** Tells whether a feature is registered. */
	public synchronized boolean isRegistered(Key key)
	{
		return values.containsKey(key);
	}
}
