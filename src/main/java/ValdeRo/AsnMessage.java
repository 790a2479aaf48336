package ValdeRo;

/**
 * An ASN.1 message that writes itself: a subclass sets its {@link #tag} and writes its elements
 * in {@link #encode(AsnWriter)}.
 */
abstract class AsnMessage
{
	/** The tag of the message's outer element. */
	protected int tag;

	/** Writes the message. */
	public abstract void encode(AsnWriter out) throws AsnException;

	/** Returns the DER encoding of the message. */
	public byte[] encode() throws AsnException
	{
		AsnWriter out = new AsnWriter();
		encode(out);
		return out.toByteArray();
	}
}
