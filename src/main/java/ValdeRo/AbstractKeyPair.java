/*
 * Base for key pair holders: subclasses fill the private key, public key and key size, which stay
 * null and 0 until then, and report a key type.
 */
package ValdeRo;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

abstract class AbstractKeyPair
{
  protected PrivateKey privateKey = null;




  protected PublicKey publicKey = null;




  protected int keySize = 0;



  public PrivateKey getPrivateKey() {
    return this.privateKey;
  }

  public PublicKey getPublicKey() {
    return this.publicKey;
  }

  public int getKeySize() {
    return this.keySize;
  }

  public abstract int getKeyType();

  /**
   * FIPS mode forces the "BCFIPS" provider. Otherwise a non-empty provider name is used, and a
   * null or empty one falls back to the default provider search.
   */
  protected static KeyFactory getKeyFactory(String paramString1, String paramString2) throws Exception {
    if (ByteConstants.fipsMode) {
      paramString2 = "BCFIPS";
    }
    
    if (paramString2 != null && paramString2.length() > 0) {
      return KeyFactory.getInstance(paramString1, paramString2);
    }
    return KeyFactory.getInstance(paramString1);
  }
}
