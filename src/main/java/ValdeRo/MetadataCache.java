package ValdeRo;

import java.nio.charset.StandardCharsets;

/**
 * The metadata a connection keeps of the calls it resolved: a {@link ResultCache} keyed by the
 * SQL text of a function call, holding the metadata a rewrite step attached to the call (a
 * table-valued function's items, see {@link FunctionNode#getMetadata()}), so that a later call
 * of the same text finds it.
 */
public class MetadataCache extends ResultCache {

	private final long timeToLive;

	/**
	 * Creates an empty cache.
	 *
	 * @param timeToLive how long a kept result stays valid, in milliseconds (0 or less: for ever)
	 */
	public MetadataCache(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	/**
	 * Returns the kept result of a call, or null when none is kept and the call carries no
	 * metadata. A call carrying metadata is kept when nothing valid is kept for its text yet, or
	 * always when refresh is set.
	 *
	 * @param function the call
	 * @param refresh whether the call's own metadata replaces a kept result
	 */
	public Result lookup(FunctionNode function, boolean refresh) {
		byte[] key = function.toSql().getBytes(StandardCharsets.UTF_8);
		CachedResult kept = refresh ? null : get(key);
		if (!(kept instanceof Result) && function.getMetadata() != null) {
			kept = new Result(key, function.getMetadata(), timeToLive);
			put(kept);
		}
		return kept instanceof Result ? (Result) kept : null;
	}
}
