package ValdeRo;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The settings of a block cipher: the key and IV sizes it takes, its key, IV, mode and padding
 * (the {@link CipherEngine} constants), and the encryptors and decryptors made from them. As it
 * is, it is AES (keys of 128, 192 or 256 bits, 128-bit blocks) run by the JDK; a subclass sets
 * the sizes of its own algorithm and makes its own engines.
 */
public class BlockCipherConfig
{
	/** The key sizes the cipher takes, in bits. */
	protected SizeRange[] keySizes = { new SizeRange(128, 256, 64) };
	/** The block sizes of the cipher, in bits. */
	protected SizeRange[] blockSizes = { new SizeRange(128, 128, 0) };
	/** The size of the IV, in bits. */
	protected int ivBits = 128;
	/** The size of the block, in bits. */
	protected int blockBits = 128;
	/** The size of a generated key, in bits. */
	protected int keyBits = 128;
	/** The mode of operation. */
	protected int mode = CipherEngine.MODE_CBC;
	/** The padding. */
	protected int padding = CipherEngine.PADDING_PKCS5;

	private byte[] key;
	private byte[] iv;

	/** The key sizes to check a key against. */
	protected SizeRange[] keyRanges()
	{
		return keySizes;
	}

	/**
	 * Sets the key.
	 *
	 * @throws CryptoException if the cipher does not take a key of its size
	 */
	public void setKey(byte[] key) throws CryptoException
	{
		if (key == null || !SizeRange.allows(keyRanges(), key.length * 8)) {
			throw new CipherException("Invalid key size: " + (key == null ? 0 : key.length * 8) + " bits.");
		}
		this.key = key.clone();
	}

	/** Returns the key, generating one if none was set. */
	public byte[] getKey() throws CryptoException
	{
		if (key == null) {
			generateKey();
		}
		return key;
	}

	/** Sets the IV. */
	public void setIv(byte[] iv) throws CryptoException
	{
		this.iv = iv == null ? null : iv.clone();
	}

	/** Returns the IV, generating one if none was set. */
	public byte[] getIv() throws CryptoException
	{
		if (iv == null) {
			generateIv();
		}
		return iv;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setPadding(int padding)
	{
		this.padding = padding;
	}

	public int getBlockBits()
	{
		return blockBits;
	}

	/** Sets a random key of the default size. */
	public void generateKey() throws CryptoException
	{
		setKey(RandomBytes.generate(keyBits / 8));
	}

	/** Sets a random IV. */
	public void generateIv() throws CryptoException
	{
		setIv(RandomBytes.generate(ivBits / 8));
	}

	/** Makes an engine that encrypts with the key and IV (AES by the JDK here). */
	public CipherEngine createEncryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return jdkEngine(key, iv);
	}

	/** Makes an engine that decrypts with the key and IV (AES by the JDK here). */
	public CipherEngine createDecryptor(byte[] key, byte[] iv) throws CryptoException
	{
		return jdkEngine(key, iv);
	}

	private CipherEngine jdkEngine(byte[] key, byte[] iv)
	{
		CipherEngine engine = new CipherEngine();
		engine.setAlgorithm(CipherEngine.ALG_AES);
		engine.setMode(mode);
		engine.padding = padding;
		engine.setKey(key);
		engine.setIv(iv);
		return engine;
	}

	/** Makes a piecewise encryptor of the key, IV, mode and padding set (AES by the JDK). */
	public CipherProcessor createEncryptor() throws CryptoException
	{
		return processor(Cipher.ENCRYPT_MODE);
	}

	/** Makes a piecewise decryptor of the key, IV, mode and padding set (AES by the JDK). */
	public CipherProcessor createDecryptor() throws CryptoException
	{
		return processor(Cipher.DECRYPT_MODE);
	}

	private CipherProcessor processor(int opmode)
	{
		String[] modes = { "CBC", "ECB", "OFB", "CFB", "CFB8", "CTS", "CTR", "OFB8" };
		String pad = padding == CipherEngine.PADDING_NONE || mode == CipherEngine.MODE_CTR || "CTS".equals(modes[mode]) ? "NoPadding" : "PKCS5Padding";
		try {
			Cipher cipher = Cipher.getInstance("AES/" + modes[mode] + "/" + pad);
			SecretKeySpec spec = new SecretKeySpec(getKey(), "AES");
			if (mode == CipherEngine.MODE_ECB) {
				cipher.init(opmode, spec);
			} else {
				cipher.init(opmode, spec, new IvParameterSpec(getIv()));
			}
			return new CipherProcessor(cipher);
		} catch (GeneralSecurityException e) {
			throw new CipherException(e.getMessage());
		}
	}
}
