/*
 * A HashDigest fixed to the algorithm name SHA512; the no-argument constructor passes a null hash.
 */
package ValdeRo;

public class Sha512Digest extends HashDigest
{
	public Sha512Digest() throws CryptoException
    {
		this(null);
	}
    
    public Sha512Digest(byte[] hash) throws CryptoException
    {
        super("SHA512", hash);
    }
}
