package ValdeRo;

/**
 * An OpenPGP signature subpacket (see {@link PgpPacket}) under the names its record subclasses use:
 * {@link #encode(ByteBufferStream)} and {@link #decode()} for the body, {@link #builder} for the text.
 */
abstract class EncodedRecord extends PgpPacket {

	/** The text {@link #toString()} builds (the same as {@link #output}). */
	protected final ByteBufferStream builder = output;

	/**
	 * Sets the record's type and whether it is critical.
	 */
	protected void initialize(int type, boolean critical) {
		initHeader(type, 0, true);
		this.critical = critical;
	}

	/** Decodes the body read, once. */
	protected void ensureDecoded() throws AsnException {
		ensureParsed();
	}

	/** Writes the body. */
	protected abstract void encode(ByteBufferStream out) throws AsnException;

	/** Decodes the body. */
	protected abstract void decode() throws AsnException;

	@Override
	protected void writeBody(ByteBufferStream out) {
		encode(out);
	}

	@Override
	protected void parseBody() {
		decode();
	}

	/**
	 * Writes {@code value} as an unsigned big-endian number of {@code bytes} octets.
	 */
	protected void writeInt(ByteBufferStream out, int value, int bytes) {
		out.append(ByteUtils.toBytes(value, bytes));
	}

	/**
	 * Writes {@code text} in UTF-8.
	 */
	protected void writeString(ByteBufferStream out, String text) {
		out.append(text);
	}

	/**
	 * Reads {@code length} octets of the body into {@code out}.
	 */
	protected void readBytes(ByteBufferStream out, int length) {
		readInto(out, length);
	}
}
