/*
 * Declares a cipher engine contract: one call takes padding, key, IV, a direction flag, key and IV
 * bit sizes and a mode and returns nothing, while the others take a byte range and either return a
 * new array or, for writeBlock, receive a destination array.
 */
package ValdeRo;

public interface CryptoEngine {
    void encrypt(String padding, byte[] key, byte[] IV, boolean encrypt, int keyBits, int ivBits, String mode) throws CryptoException;

    byte[] decrypt(byte[] src, int srcPtr, int srcLen, boolean first) throws Exception;

    byte[] encryptBlock(byte[] src, int srcPtr, int srcLen, boolean last) throws Exception;

    void writeBlock(byte[] src, int srcPtr, byte[] dst, boolean first) throws CryptoException;

    byte[] unwrap(byte[] src, int srcPtr, int srcLen, boolean first) throws Exception;

    byte[] wrap(byte[] src, int srcPtr, int srcLen, boolean first) throws Exception;
}
