package ValdeRo;

/**
 * SHAKE256 (FIPS 202), the extendable-output function of Ed448 (RFC 8032), with an output length
 * set in bits.
 */
public class Shake extends Digest
{
	public Shake() throws CryptoException
	{
		super("SHAKE256");
	}

	/** Sets the length of the output, in bits. */
	public void setBitLength(int bits)
	{
		outputSize = bits / 8;
	}
}
