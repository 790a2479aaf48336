package ValdeRo;

/**
 * The validity period of a certificate: two times, each a UTCTime (YYMMDDHHMMSSZ) or a
 * GeneralizedTime (YYYYMMDDHHMMSSZ), kept as their text.
 */
class Validity {

	public String notBefore = "";
	public String notAfter = "";

	/**
	 * Reads the period (a SEQUENCE).
	 */
	public void decode(ByteReader reader) {
		reader.beginSequence();
		notBefore = reader.readTime();
		notAfter = reader.readTime();
		reader.endSequence();
	}

	/**
	 * Writes the period (a SEQUENCE): a 13-character time as UTCTime, another as GeneralizedTime.
	 */
	public void encode(AsnBuilder writer) {
		writer.beginSequence();
		writeTime(writer, notBefore);
		writeTime(writer, notAfter);
		writer.endSequence();
	}

	private static void writeTime(AsnBuilder writer, String time) {
		writer.writeBytes(time.length() == 13 ? 23 : 24, ByteUtils.toBytes(time));
	}
}
