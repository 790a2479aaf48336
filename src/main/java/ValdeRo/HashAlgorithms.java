package ValdeRo;

/**
 * The object identifiers of the hash algorithms, by name and back.
 */
class HashAlgorithms {

	private static final String[][] ALGORITHMS = {
		{ "SHA1", "1.3.14.3.2.26" },
		{ "MD5", "1.2.840.113549.2.5" },
		{ "SHA224", "2.16.840.1.101.3.4.2.4" },
		{ "SHA256", "2.16.840.1.101.3.4.2.1" },
		{ "SHA384", "2.16.840.1.101.3.4.2.2" },
		{ "SHA512", "2.16.840.1.101.3.4.2.3" },
	};

	/**
	 * The OID of the hash algorithm named {@code name} ("sha1", "SHA-256"...).
	 */
	public static String identifierOf(String name) {
		String n = name.trim().toUpperCase().replace("-", "");
		for (String[] a : ALGORITHMS) {
			if (a[0].equals(n)) {
				return a[1];
			}
		}
		throw new AsnException(10220, "Unsupported hash algorithm: " + name);
	}

	/**
	 * The name of the hash algorithm whose OID is {@code oid}.
	 */
	public static String nameOf(String oid) {
		for (String[] a : ALGORITHMS) {
			if (a[1].equals(oid)) {
				return a[0];
			}
		}
		throw new AsnException(10220, "Unsupported hash algorithm: " + oid);
	}
}
