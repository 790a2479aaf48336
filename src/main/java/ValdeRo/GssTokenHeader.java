package ValdeRo;

import java.io.IOException;

/**
 * The eight-byte header of an RFC 1964 (and RFC 4757) per-message token: TOK_ID, SGN_ALG,
 * SEAL_ALG (0xffff when the data is not encrypted) and the 0xffff filler.
 */
class GssTokenHeader
{
	/** The token id (0x0201 wrap, 0x0101 MIC). */
	public int a;
	/** The signing algorithm (0x0000 DES MAC MD5, 0x0400 DES3, 0x1100 HMAC MD5). */
	public int b;
	/** The seal algorithm (0xffff none, 0x0000 DES, 0x0200 DES3, 0x1000 RC4). */
	public int c;
	/** The header bytes. */
	public byte[] d;

	/**
	 * Reads the header of a received token and sets whether its data is encrypted.
	 */
	GssTokenHeader(PacketReader in, MessageProp prop) throws IOException
	{
		d = in.readBytes(8);
		a = PacketReader.getShort(d, 0);
		b = PacketReader.getShort(d, 2);
		c = PacketReader.getShort(d, 4);
		if ((d[6] & 0xff) != 0xff || (d[7] & 0xff) != 0xff) {
			throw ErrorFactory.create(new ErrorMessage("Defective GSS token filler."));
		}
		if (prop != null) {
			prop.a(c != 0xffff);
			prop.a(0);
		}
	}

	/**
	 * Builds the header of a token to send.
	 *
	 * @param tokenId the token id
	 * @param prop whether the data is encrypted
	 * @param crypto the algorithms of the context key
	 */
	GssTokenHeader(int tokenId, MessageProp prop, GssCrypto crypto)
	{
		a = tokenId;
		b = crypto.getSignAlgorithm();
		c = crypto.getSealSize(prop != null && prop.getPrivacy());
		d = new byte[8];
		PacketBuffer.putShort(d, 0, a);
		PacketBuffer.putShort(d, 2, b);
		PacketBuffer.putShort(d, 4, c);
		d[6] = (byte) 0xff;
		d[7] = (byte) 0xff;
	}

	/** Writes the header. */
	public void a(PacketBuffer out)
	{
		out.write(d);
	}
}
