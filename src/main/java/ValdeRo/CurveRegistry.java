package ValdeRo;

/**
 * The named prime curves of the EC keys, by the driver's curve number: 0 nistp256 (secp256r1),
 * 1 nistp384 (secp384r1), 2 nistp521 (secp521r1), 3 secp256k1.
 */
final class CurveRegistry
{
	/** The key type of EC keys. */
	static final int KEY_TYPE_EC = 3;

	private static final String[] NAMES = { "nistp256", "nistp384", "nistp521", "secp256k1" };
	private static final String[] STANDARD_NAMES = { "secp256r1", "secp384r1", "secp521r1", "secp256k1" };
	private static final String[] OIDS = { "1.2.840.10045.3.1.7", "1.3.132.0.34", "1.3.132.0.35", "1.3.132.0.10" };

	private CurveRegistry()
	{
	}

	/** Returns the OID of a curve, or null past the last curve. */
	static String identifierOf(int id)
	{
		return id >= 0 && id < OIDS.length ? OIDS[id] : null;
	}

	/** Returns the curve of an OID, or -1. */
	static int idOfIdentifier(String oid)
	{
		for (int i = 0; i < OIDS.length; i++) {
			if (OIDS[i].equals(oid)) {
				return i;
			}
		}
		return -1;
	}

	/** Returns the curve of a name (nistp256, secp256r1, P-256...) or OID, or -1. */
	static int idOfName(String name)
	{
		String key = name == null ? "" : name.trim().toLowerCase().replace("-", "");
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(key) || STANDARD_NAMES[i].equals(key) || OIDS[i].equals(key)
					|| NAMES[i].replace("nist", "").equals(key)) {
				return i;
			}
		}
		return -1;
	}

	/** Returns the SSH name of a curve ("nistp256"...). */
	static String curveNameOf(int id)
	{
		return id >= 0 && id < NAMES.length ? NAMES[id] : null;
	}

	/** Returns the standard name of a curve ("secp256r1"...), which the JDK knows it by. */
	static String algorithmNameOf(int id)
	{
		return id >= 0 && id < STANDARD_NAMES.length ? STANDARD_NAMES[id] : null;
	}

	/** Returns the key type of a curve's keys. */
	static int keyTypeOf(int id)
	{
		return KEY_TYPE_EC;
	}
}
