package ValdeRo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A result kept in the ResultCache: the key of its query (a digest of the query's bytes), the
 * result, when it was kept and until when it is valid.
 */
public class CachedResult {

	private final String key;
	private final Object result;
	private final long created;
	private final long expires;

	/**
	 * Keeps a result.
	 *
	 * @param query the bytes of the query
	 * @param result the result
	 * @param timeToLive how long it stays valid, in milliseconds (0 or less: for ever)
	 */
	public CachedResult(byte[] query, Object result, long timeToLive) {
		this.key = keyOf(query);
		this.result = result;
		this.created = System.currentTimeMillis();
		this.expires = timeToLive > 0 ? created + timeToLive : Long.MAX_VALUE;
	}

	/**
	 * Returns the key of a query: the SHA-256 digest of its bytes, in hexadecimal.
	 */
	public static String keyOf(byte[] query) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(query == null ? new byte[0] : query);
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new SqlException("HY000", "SHA-256 is not available: " + e.getMessage(), e);
		}
	}

	/** Returns the key of the query. */
	public String getKey() {
		return key;
	}

	/** Returns the result. */
	public Object getResult() {
		return result;
	}

	/** Tells whether the result is still valid (not expired). */
	public boolean isValid() {
		return System.currentTimeMillis() < expires;
	}

	/** Tells whether this result was kept before another one (true when the other is null). */
	public boolean isOlderThan(CachedResult other) {
		return other == null || created < other.created;
	}
}
