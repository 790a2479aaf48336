package ValdeRo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A thread-safe cache of results, keyed by the query they belong to.
 * When it holds more than a maximum number of entries, expired entries and
 * one further entry are removed.
 */
public class ResultCache {

    /**
     * Results are stored within a Hashtable keyed by the result's key.
     */
    private Hashtable entries;

    /**
     * Object to use for locking.
     */
    private Object lock;

    /**
     * Maximum number of entries in the cache.
     */
    private int maxSize;

    /**
     * Creates a new empty result cache.
     */
    public ResultCache() {
        entries = new Hashtable();
        lock = new Object();
        maxSize = 200;
    }

    /**
     * Add the result data to the cache.
     *
     * @param result the result to cache.
     */
    public void put(final CachedResult result) {
        synchronized (lock) {
            // Add entry to hashtable.
            TableUtil.put(entries, result.getKey(), result);
            // Too many entries: clear out some.
            if (TableUtil.size(entries) > maxSize) {
                evict();
            }
        }
    }

    /**
     * Retrieve the cached result for a query. An expired entry is removed
     * and <code>null</code> is returned.
     *
     * @param query the query to look up.
     * @return the cached result or <code>null</code>.
     */
    public CachedResult get(final byte[] query) {
        synchronized (lock) {
            String queue = CachedResult.keyOf(query);
            CachedResult result = (CachedResult) TableUtil.get(entries, queue);
            // See if the result has expired yet. Null response if needed.
            if ((result != null) && !result.isValid()) {
                TableUtil.put(entries, queue, null);
                result = null;
            }
            return result;
        }
    }

    /**
     * Evict entries from the cache. Called when the number of entries exceeds
     * the configured maximum.
     */
    private void evict() {
        // Walk the table, collecting stale entries and tracking the oldest.
        CachedResult least = null;
        KeyIterator keys = TableUtil.keys(entries);
        Vector expired = new Vector();
        while (keys.hasNext()) {
            // Retrieve table entry.
            String key = (String) keys.next();
            CachedResult result = (CachedResult) TableUtil.get(entries, key);
            if (result != null) {
                // See if result is expired.
                if (!result.isValid()) {
                    expired.add(key);
                }
                if (result.isOlderThan(least)) {
                    least = result;
                }
            }
        }

        // Remove the selected entry, then the expired entries.
        if (least != null) {
            TableUtil.put(entries, least.getKey(), null);
        }
        for (int i = 0; i < expired.size(); i++) {
            String key = (String) expired.get(i);
            TableUtil.put(entries, key, null);
        }
    }
}
