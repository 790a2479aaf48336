package ValdeRo;

/**
 * Receives the events of an encryption component: messages, key information and listings
 * (see {@link CryptoListener}).
 */
public interface CryptoEvents
{
	void onMessage(String message, String ack);

	void onKeyInfo(String description, String user, String id, String validity);

	void onKeyData(String id, String comment, String info, byte[] rawKey);

	void onListing(String name, String[] values, String description, boolean[] flag);
}
