/*
 * Fixes the algorithm name to "SHA1" for MessageDigestBase; the no-argument constructor passes
 * null for dummyDigest.
 */
package ValdeRo;

public class Sha1Digest extends MessageDigestBase
{
  public Sha1Digest()
    throws CryptoException
  {
    this( null );
  }

  public Sha1Digest( byte[] dummyDigest )
    throws CryptoException
  {
    super( "SHA1", dummyDigest );
  }
}
