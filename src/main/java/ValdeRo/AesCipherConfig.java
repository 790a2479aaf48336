/*
 * Configures a block cipher with one fixed 128-bit key size and a 64-bit block and IV size. It
 * builds encryptor and decryptor engines that share the mode, padding and block width set here,
 * and generates keys and IVs as random bytes sized from the bit counts.
 */
package ValdeRo;

public class AesCipherConfig extends BlockCipherConfig
{
    public AesCipherConfig() {
        keySizes = new SizeRange[]{
            new SizeRange(128,128,0)
        };
        blockSizes = new SizeRange[]{
            new SizeRange(64,64,0)
        };
        ivBits = 64;
        blockBits = 64;
        keyBits = 128;
        mode = 1;
        padding = 1;
    }

    @Override
    public CipherEngine createEncryptor(final byte[] iv, final byte[] encipherKey) throws CryptoException {
        // Each call builds a new engine from the IV and key given, with mode, padding and block
        // width taken from the fields set in the constructor.
        return new BlockEncryptor(iv,encipherKey,mode,padding,blockBits);
    }

    @Override
    public CipherEngine createDecryptor(final byte[] iv, final byte[] decipherKey) throws CryptoException {
        return new BlockDecryptor(iv,decipherKey,mode,padding,blockBits);
    }

    @Override
    public void generateKey() throws CryptoException {
        // keyBits / 8 turns the bit count into a byte count, so 128 bits gives a 16-byte random
        // key, stored through setKey like a caller-supplied key.
        setKey(RandomBytes.generate(keyBits / 8));
    }

    @Override
    public void generateIv() throws CryptoException {
        // 64 IV bits give 8 random bytes.
        setIv(RandomBytes.generate(ivBits / 8));
    }

    @Override
    public void setKey(final byte[] key) throws CryptoException {
        super.setKey(key);
    }
}
