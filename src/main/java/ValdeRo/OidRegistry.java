package ValdeRo;

/**
 * The names of the digest algorithms by OID, as {@link DigestUtils} and {@link SignatureUtils}
 * take them.
 */
class OidRegistry {

	/**
	 * The name of the digest algorithm {@code oid} ("sha-256"...).
	 */
	public static String b(String oid) {
		switch (oid) {
		case "1.2.840.113549.2.5": return "md5";
		case "1.3.14.3.2.26": return "sha1";
		case "2.16.840.1.101.3.4.2.1": return "sha-256";
		case "2.16.840.1.101.3.4.2.2": return "sha-384";
		case "2.16.840.1.101.3.4.2.3": return "sha-512";
		case "2.16.840.1.101.3.4.2.4": return "sha-224";
		default: throw new Asn1Exception(10194, "Unrecognized hash algorithm OID " + oid);
		}
	}
}
