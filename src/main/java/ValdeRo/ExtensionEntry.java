package ValdeRo;

import java.util.Vector;

/**
 * An extension of a certificate, an OCSP request or an OCSP response.
 * <pre>
 * Extension ::= SEQUENCE {
 *   extnID    OBJECT IDENTIFIER,
 *   critical  BOOLEAN DEFAULT FALSE,
 *   extnValue OCTET STRING }
 * </pre>
 */
class ExtensionEntry {

	public String oid = "";
	public boolean critical = false;
	public byte[] value = ByteConstants.EMPTY_BYTES;

	/**
	 * Reads the extension (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		oid = reader.readOid();
		critical = reader.readFlag();
		value = reader.readOctetString();
		reader.endSequence();
	}

	/**
	 * Writes the extension (a SEQUENCE).
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		writer.writeOid(oid);
		if (critical) {
			writer.writeBytes(1, new byte[] { (byte) 0xFF });
		}
		writer.writeBytes(4, value);
		writer.endSequence();
	}

	/**
	 * Reads a SEQUENCE OF extensions into {@code list}.
	 */
	public static void decodeList(ByteReader reader, Vector<ExtensionEntry> list) {
		reader.beginSequence();
		while (reader.hasMore()) {
			ExtensionEntry e = new ExtensionEntry();
			e.decode(reader);
			list.add(e);
		}
		reader.endSequence();
	}
}
