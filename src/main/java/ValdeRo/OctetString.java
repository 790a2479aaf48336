package ValdeRo;

/**
 * An OCTET STRING of a CMS structure: its value, or, where the value is null, an open
 * constructed (BER, indefinite length) string whose chunks are written after the structure's
 * header (see {@link ContentInfo#encode()}).
 */
class OctetString {

	/** The value, or null for a string written in chunks later. */
	public byte[] value = null;
}
