package ValdeRo;

/**
 * Shared byte constants and the switches of the cryptographic components.
 * The empty arrays are never written to, so one instance serves every caller.
 */
class ByteConstants extends EmptyBytes {

	/** An empty byte array. */
	public static final byte[] EMPTY_BYTES = EMPTY;

	/** The default (empty) value of a byte field. */
	public static final byte[] DEFAULT_BYTES = EMPTY;

	/** The default (empty) data of a packet state. */
	public static final byte[] DEFAULT_DATA = EMPTY;

	/** The default (empty) salt of the connection settings. */
	public static final byte[] DEFAULT_SALT = EMPTY;

	/** The default issuer certificate: none. */
	public static final byte[] defaultCertificate = EMPTY;

	/** A carriage return. */
	public static final byte[] CR_BYTES = { '\r' };

	/** A line feed. */
	public static final byte[] LF_BYTES = { '\n' };

	/** The line break of MIME parts: put before and after a boundary line. */
	public static final byte[] bH = { '\r', '\n' };

	/** The blank line that closes the body of the last MIME part, before its closing boundary. */
	public static final byte[] bI = { '\r', '\n', '\r', '\n' };

	/**
	 * The default LZMA coder properties: lc=3, lp=0, pb=2 in the first byte ((pb * 5 + lp) * 9 + lc),
	 * then the dictionary size, 16 MB, as a little-endian 32-bit value.
	 */
	public static final byte[] LZMA_PROPERTIES = { 0x5D, 0x00, 0x00, 0x00, 0x01 };

	/** Whether the FIPS provider must be used for keys, and MD5 is not available. */
	public static boolean fipsMode = false;

	/** Whether deprecated paddings (ISO 10126) may be used. */
	public static boolean allowDeprecated = true;

	/** Whether single DES may be used (to read data protected by older peers). */
	public static boolean ALLOW_DES = true;
}
