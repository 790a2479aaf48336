package ValdeRo;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The CACHE statements that run now, each under a key: when it started and whether it is
 * active, so that the running caches of the driver can be listed and told apart.
 */
public final class CacheRegistry {

	/** An entry of the registry. */
	public static final class Entry {
		/** The statement that caches. */
		public final Statement statement;
		/** When it started. */
		public final TimestampValue started;
		/** Whether it is active (transferring rows). */
		public volatile boolean active;

		Entry(Statement statement, TimestampValue started) {
			this.statement = statement;
			this.started = started;
		}
	}

	private static final Map<String, Entry> entries = new Hashtable<String, Entry>();
	private static final AtomicLong keys = new AtomicLong();

	private CacheRegistry() {
	}

	/**
	 * Registers a running CACHE statement.
	 *
	 * @param statement the statement
	 * @param started when it started
	 * @return the key of its entry
	 */
	public static String register(Statement statement, TimestampValue started) {
		String key = "CACHE_" + keys.incrementAndGet();
		entries.put(key, new Entry(statement, started));
		return key;
	}

	/** Marks an entry active or not; an unknown key is ignored. */
	public static void setActive(String key, boolean active) {
		Entry entry = key == null ? null : entries.get(key);
		if (entry != null) {
			entry.active = active;
		}
	}

	/** Removes the entry of a key. */
	public static void unregister(String key) {
		if (key != null) {
			entries.remove(key);
		}
	}
}
