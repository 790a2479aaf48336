/*
 * Configures a cipher spec with a 64-bit block and key, and lets cipher engines be created only
 * while ByteConstants.ALLOW_DES is set. Every key passes through setKey, which runs a weak-key
 * check before the base class stores it, so generated keys and supplied keys are screened alike.
 */
package ValdeRo;

/**
 * <code>DesCipherSpec</code> provides the basic algorithm-specific features of the DES cipher algorithm.
 *
 */
public class DesCipherSpec
    extends CipherSpecBase {
    public DesCipherSpec() {
        keySpecs = new KeyRange[] {
            new KeyRange(64, 64, 0)
        };
        ivSpecs = new KeyRange[] {
            new KeyRange(64, 64, 0)
        };

        // keySize, blockSize and keyBits are all 64, so generateKey and generateIv each draw 64 /
        // 8 = 8 random bytes.
        keySize = blockSize = keyBits = 64;

        cipherMode = 1;
        paddingMode = 1;
    }

    /**
     * Creates a new decryption object.
     */
    @Override
    public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CipherException {
        if (!ByteConstants.ALLOW_DES) {
            throw new CipherException("DES is deprecated.");
        }
        return new AesCtrCipher(key, iv, cipherMode, paddingMode, blockSize);
    }

    /**
     * Creates a new encryption object.
     */
    @Override
    public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CipherException {
        if (!ByteConstants.ALLOW_DES) {
            throw new CipherException("DES is deprecated.");
        }
        return new RoundKeyCipher(key, iv, cipherMode, paddingMode, blockSize);
    }

    /**
     * Generates a random key value.
     */
    @Override
    public void generateKey() throws CipherException {
        // Because this goes through setKey, a random key that turns out weak raises
        // CipherException instead of being kept.
        setKey(ByteUtils.randomBytes(keyBits / 8));
    }

    /**
     * Generates the cipher's initialization vector.
     */
    @Override
    public void generateIv() throws CipherException {
        generateIv(ByteUtils.randomBytes(keySize / 8));
    }

    /**
     * Assigns the cipher's key.
     */
    @Override
    public void setKey(byte[] value) throws CipherException {
        checkWeakKey(value, 0);

        super.setKey(value);
    }

    /**
     * Tests the key bytes from offset 0 and rejects the key if ByteUtils reports it as weak or
     * semi-weak.
     */
    protected static void checkWeakKey(byte[] key, int keySz) throws CipherException {
        if (ByteUtils.isSemiWeak(key, 0) || ByteUtils.isWeak(key, 0)) {
            throw new CipherException("Invalid key: too weak.");
        }
    }
}
