package ValdeRo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests by algorithm name, through the JDK's {@link MessageDigest}. Names are taken
 * loosely: "sha1", "SHA-1", "sha-256", "SHA256", "md5"...
 */
class DigestUtils {

	/**
	 * The JDK name of a digest algorithm named loosely ("sha256" is "SHA-256").
	 */
	public static String jdkName(String name) {
		String n = name.trim().toUpperCase().replace("-", "").replace("_", "");
		if (n.equals("MD5") || n.equals("MD2")) {
			return n;
		}
		if (n.startsWith("SHA3")) {
			return "SHA3-" + n.substring(4);
		}
		if (n.startsWith("SHA")) {
			String bits = n.substring(3);
			return bits.length() == 0 || bits.equals("1") ? "SHA-1" : "SHA-" + bits;
		}
		return name;
	}

	/**
	 * Creates the digest named {@code name}.
	 */
	public static MessageDigest create(String name) {
		try {
			return MessageDigest.getInstance(jdkName(name));
		} catch (NoSuchAlgorithmException e) {
			throw new AsnException(10220, "Unsupported hash algorithm: " + name);
		}
	}

	/**
	 * The digest of {@code data} with the algorithm named {@code name}.
	 */
	public static byte[] a(String name, byte[] data) {
		return create(name).digest(data);
	}

	/**
	 * The digest of {@code data} with the algorithm named {@code name}, in lower case hex.
	 */
	public static String digestHex(String name, byte[] data) {
		return ByteUtils.toHex(a(name, data));
	}
}
