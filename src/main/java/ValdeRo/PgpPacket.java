package ValdeRo;

/**
 * An OpenPGP signature subpacket (RFC 4880, 5.2.3.1): its type, whether it is critical, and its
 * body. A subpacket read from data ({@link #parse(byte[])}) is decoded when first asked for
 * ({@link #ensureParsed()}, through the subclass's {@link #parseBody()}, which reads with
 * {@link #readInt(int)} and {@link #readInto(ByteBufferStream, int)}); {@link #writeTo(ByteBufferStream)}
 * writes the length, the type and the body that {@link #writeBody(ByteBufferStream)} gives.
 */
abstract class PgpPacket {

	/** State: read from data, not yet decoded. */
	protected static final int STATE_RAW = 1;
	/** State: decoded, or made by the program. */
	protected static final int STATE_READY = 3;

	protected int type = 0;
	protected boolean critical = false;
	protected int packetState = STATE_READY;
	/** The text {@link #toString()} builds. */
	protected final ByteBufferStream output = new ByteBufferStream();

	private byte[] body = ByteConstants.EMPTY_BYTES;
	private int position = 0;

	/**
	 * Sets the subpacket's type; {@code lengthBytes} is the size of the length written before it
	 * (1, 2 or 5 octets; 0 chooses by the body's length); where not {@code newInstance}, the
	 * subpacket waits for data to decode.
	 */
	protected void initHeader(int type, int lengthBytes, boolean newInstance) {
		this.type = type;
		this.packetState = newInstance ? STATE_READY : STATE_RAW;
	}

	/**
	 * Takes the subpacket's body to decode when first asked for.
	 */
	public void parse(byte[] data) {
		body = data.clone();
		position = 0;
		packetState = STATE_RAW;
	}

	/**
	 * Decodes the body read, once.
	 */
	protected void ensureParsed() throws Asn1Exception {
		if (packetState == STATE_RAW) {
			position = 0;
			parseBody();
			packetState = STATE_READY;
		}
	}

	/** Decodes the body. */
	protected abstract void parseBody() throws Asn1Exception;

	/** Writes the body. */
	protected abstract void writeBody(ByteBufferStream out) throws Asn1Exception;

	/**
	 * Reads an unsigned big-endian number of {@code bytes} octets from the body.
	 */
	protected int readInt(int bytes) throws Asn1Exception {
		if (position + bytes > body.length) {
			throw new Asn1Exception(ByteReader.DECODE_ERROR, "Truncated subpacket of type " + type);
		}
		int v = 0;
		for (int i = 0; i < bytes; i++) {
			v = (v << 8) | (body[position++] & 0xFF);
		}
		return v;
	}

	/**
	 * Reads {@code length} octets of the body (the rest where negative) into {@code out}.
	 */
	protected void readInto(ByteBufferStream out, int length) throws Asn1Exception {
		int n = length < 0 ? body.length - position : length;
		if (position + n > body.length) {
			throw new Asn1Exception(ByteReader.DECODE_ERROR, "Truncated subpacket of type " + type);
		}
		out.append(ByteUtils.copyRange(body, position, n));
		position += n;
	}

	/**
	 * Writes the subpacket: its length (type and body), its type (bit 7 set where critical), its body.
	 */
	public void writeTo(ByteBufferStream out) throws Asn1Exception {
		ensureParsed();
		ByteBufferStream b = new ByteBufferStream();
		writeBody(b);
		int length = b.length() + 1;
		if (length < 192) {
			out.append((byte) length);
		} else if (length < 8384) {
			out.append((byte) (((length - 192) >> 8) + 192));
			out.append((byte) (length - 192));
		} else {
			out.append((byte) 0xFF);
			out.append(ByteUtils.toBytes(length, 4));
		}
		out.append((byte) (critical ? type | 0x80 : type));
		out.append(b.getBytes(), b.length());
	}

	/**
	 * Starts the description of the subpacket (its type) in {@link #output}; subclasses add their fields.
	 */
	@Override
	public String toString() {
		output.clear();
		output.append("\t\tSubpacket type: ");
		output.append(type);
		if (critical) {
			output.append(" (critical)");
		}
		return output.getText();
	}
}
