package ValdeRo;

import java.util.Arrays;

/**
 * An RFC 4121 wrap token (TOK_ID 0x0504, AES encryption types): the 16-byte header, then the
 * data followed by its checksum, or the data encrypted together with a copy of the header.
 */
class WrapTokenV2 extends EncryptedToken implements TokenInfo
{
	/** Key usage of the initiator's seal (RFC 4121 section 2). */
	private static final int INITIATOR_SEAL = 24;
	/** Key usage of the acceptor's seal. */
	private static final int ACCEPTOR_SEAL = 22;

	private byte[] payload;
	private int payloadOffset;
	private int payloadLength;

	/**
	 * Builds a wrap token for the data.
	 *
	 * @param tokenType the token id (1284, 0x0504)
	 * @param ctx the established context
	 * @param props whether the data is encrypted
	 */
	WrapTokenV2(int tokenType, byte[] data, int offset, int length, GssContext ctx, MessageProperties props)
			throws Exception
	{
		super(tokenType, ctx, props);
		this.payload = data;
		this.payloadOffset = offset;
		this.payloadLength = length;
		rekey(data, offset, length, props);
	}

	/**
	 * Reads a received wrap token.
	 */
	WrapTokenV2(byte[] token, GssContext ctx, MessageProperties props) throws Exception
	{
		super(token, ctx, props);
	}

	@Override
	public int getTokenType()
	{
		return tokenType;
	}

	/**
	 * Returns the token: its header, then the data and checksum, or the encrypted data.
	 */
	public byte[] encode() throws Exception
	{
		PacketBuffer out = new PacketBuffer();
		header.writeTo(out);
		if (!key.isConfidential()) {
			out.write(payload, payloadOffset, payloadLength);
			out.write(checksum);
		} else {
			// E(confounder | data | header), EC and RRC are 0
			byte[] trailer = Arrays.copyOf(header.header, 16);
			byte[] sealed = cryptoProps.checksum(CipherUtil.randomBytes(16), trailer, payload, payloadOffset,
					payloadLength, INITIATOR_SEAL);
			out.write(sealed);
		}
		return out.toByteArray();
	}

	/**
	 * Checks the received token and returns its data.
	 */
	public byte[] getData() throws Exception
	{
		if (!key.isConfidential()) {
			int length = dataLength - checksum.length;
			if (length < 0 || !verify(data, 0, length)) {
				throw ErrorFactory.create(new ErrorBuilder(GssContext.tokenTypeName(tokenType) + " : checksum failed!"));
			}
			return Arrays.copyOfRange(data, 0, length);
		}
		// confounder (16) and the trailing header copy (16) are removed with the checksum (12)
		int length = dataLength - 12 - 16 - 16;
		if (length < 0) {
			throw ErrorFactory.create(new ErrorBuilder(GssContext.tokenTypeName(tokenType) + " : token too short!"));
		}
		byte[] plain = new byte[length];
		cryptoProps.checksumInto(this, data, 0, dataLength, plain, 0, ACCEPTOR_SEAL);
		return plain;
	}
}
