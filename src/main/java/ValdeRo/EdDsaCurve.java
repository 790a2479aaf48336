package ValdeRo;

/**
 * An Edwards curve of EdDSA (RFC 8032): {@link #ED25519} (32-byte keys) or {@link #ED448}
 * (57-byte keys), with the DER prefixes that make a raw key an X.509 public key or a PKCS#8
 * private key (RFC 8410).
 */
class EdDsaCurve
{
	/** Ed25519. */
	static final int ED25519 = 0;
	/** Ed448. */
	static final int ED448 = 1;

	private static final String[] NAMES = { "Ed25519", "Ed448" };
	private static final String[] OIDS = { "1.3.101.112", "1.3.101.113" };
	private static final int[] KEY_LENGTHS = { 32, 57 };
	private static final String[] PUBLIC_PREFIXES = { "302a300506032b6570032100", "3043300506032b6571033a00" };
	private static final String[] PRIVATE_PREFIXES = { "302e020100300506032b657004220420", "3047020100300506032b6571043b0439" };

	private final int id;

	/**
	 * @throws AsnException if the identifier names no Edwards curve
	 */
	EdDsaCurve(int id)
	{
		if (id != ED25519 && id != ED448) {
			throw new AsnException("Unknown EdDSA curve: " + id);
		}
		this.id = id;
	}

	/** Returns the curve of a name ("Ed25519", "Ed448") or OID, or -1. */
	static int idOf(String name)
	{
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name) || OIDS[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** Returns the name: "Ed25519" or "Ed448". */
	public String getName()
	{
		return NAMES[id];
	}

	/** Returns the OID of the curve's signature algorithm. */
	public String getOid()
	{
		return OIDS[id];
	}

	/** Returns the length of a key, in bytes. */
	public int getKeyLength()
	{
		return KEY_LENGTHS[id];
	}

	/** Returns the X.509 SubjectPublicKeyInfo of a raw public key. */
	byte[] encodePublic(byte[] key)
	{
		return withPrefix(PUBLIC_PREFIXES[id], key);
	}

	/** Returns the PKCS#8 PrivateKeyInfo of a raw private key. */
	byte[] encodePrivate(byte[] key)
	{
		return withPrefix(PRIVATE_PREFIXES[id], key);
	}

	private byte[] withPrefix(String prefix, byte[] key)
	{
		if (key == null || key.length != KEY_LENGTHS[id]) {
			throw new AsnException("Invalid " + NAMES[id] + " key: it takes " + KEY_LENGTHS[id] + " bytes.");
		}
		byte[] out = new byte[prefix.length() / 2 + key.length];
		for (int i = 0; i < prefix.length() / 2; i++) {
			out[i] = (byte) Integer.parseInt(prefix.substring(2 * i, 2 * i + 2), 16);
		}
		System.arraycopy(key, 0, out, prefix.length() / 2, key.length);
		return out;
	}
}
