/*
 * HMAC over the RIPEMD160 digest; the no-argument form passes a null key.
 */
package ValdeRo;

public class Ripemd160Mac extends HmacAlgorithm {

    public Ripemd160Mac() throws CryptoException {
        this(null);
    }

    public Ripemd160Mac(byte[] key) throws CryptoException {
        super("RIPEMD160", key);
    }

}
