package ValdeRo;

/**
 * Writes a GeneralName of a primitive choice from its text: an rfc822Name [1], dNSName [2] or
 * uniformResourceIdentifier [6] as the text, an iPAddress [7] as the address's octets, a
 * registeredID [8] as the OID's encoding.
 */
class GeneralNameEncoder {

	/** The name as text. */
	public String value = "";
	private int tag = 0x82;

	/**
	 * Sets the tag of the choice (0x80 | its number).
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	/**
	 * The DER encoding of the name.
	 */
	public byte[] encode() {
		AsnBuilder b = new AsnBuilder();
		int choice = tag & 0x1F;
		if (choice == 7) {
			b.writeBytes(tag, ipAddress(value));
		} else if (choice == 8) {
			AsnBuilder oid = new AsnBuilder();
			oid.writeOid(value);
			b.writeBytes(tag, new ByteReader(oid.toByteArray()).readBytes());
		} else {
			b.writeBytes(tag, ByteUtils.toBytes(value));
		}
		return b.toByteArray();
	}

	private static byte[] ipAddress(String text) {
		String[] parts = text.trim().split("\\.");
		if (parts.length != 4) {
			throw new AsnException(202, "Bad IP address: " + text);
		}
		byte[] out = new byte[4];
		for (int i = 0; i < 4; i++) {
			try {
				int v = Integer.parseInt(parts[i]);
				if (v < 0 || v > 255) {
					throw new NumberFormatException(parts[i]);
				}
				out[i] = (byte) v;
			} catch (NumberFormatException e) {
				throw new AsnException(202, "Bad IP address: " + text);
			}
		}
		return out;
	}
}
