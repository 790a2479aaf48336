package ValdeRo;

import java.util.EnumMap;
import java.util.Map;

/**
 * The query features that the provider declares (extended queries, the streaming of results):
 * each feature is registered once, when the provider is set up, with its value.
 */
public final class QueryFeatures
{
	/** The features. */
	public enum Key
	{
		/** The extended query protocol (Parse, Bind, Execute) is supported. */
		ExtendedQueries,
		/** The enhanced form of the extended queries is supported. */
		ExtendedQueriesEnhanced,
		/** The processor that streams results. */
		StreamingProcessor,
		/** The modes of streaming (names as "CSVStream"). */
		StreamingModes
	}

	/** The value of a feature that is supported. */
	public static final Object supported = Boolean.TRUE;

	/** The features of the provider. */
	public static final QueryFeatures registry = new QueryFeatures();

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
