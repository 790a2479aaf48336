package ValdeRo;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A symmetric block cipher with its mode of operation and padding.
 * <p>
 * Used as it is, the engine runs the JDK cipher chosen by {@link #setAlgorithm(int)}: set the
 * mode, key and IV, give the input, call {@link #encrypt()} or {@link #decrypt()} and read
 * {@link #getOutput()}. Every call starts from the IV that was set.
 * <p>
 * It is also the base of the decrypting block cipher modes ({@link BlockCipherMode}): the mode
 * methods ({@link #decryptCbc}, {@link #decryptCfb}...) are overridden there to run a cipher of
 * their own on {@link #block}; here they run the JDK cipher. {@link #doFinal(byte[], int, int)}
 * decrypts a whole message. The encrypting side, {@link BlockCipherBase}, extends it.
 */
public class CipherEngine {

	/** Mode: cipher block chaining. */
	public static final int MODE_CBC = 0;
	/** Mode: electronic codebook. */
	public static final int MODE_ECB = 1;
	/** Mode: output feedback. */
	public static final int MODE_OFB = 2;
	/** Mode: cipher feedback (never padded, any length). */
	public static final int MODE_CFB = 3;
	/** Mode: 8-bit cipher feedback. */
	public static final int MODE_CFB8 = 4;
	/** Mode: cipher block chaining with ciphertext stealing (the last two blocks swapped). */
	public static final int MODE_CTS = 5;
	/** Mode: counter. */
	public static final int MODE_CTR = 6;
	/** Mode: 8-bit output feedback. */
	public static final int MODE_OFB8 = 7;

	/** Padding: none; the data must fill whole blocks where the mode needs them. */
	public static final int PADDING_NONE = 1;
	/** Padding: PKCS#5/PKCS#7, each pad byte holds the pad length. */
	public static final int PADDING_PKCS5 = 2;
	/** Padding: zero bytes. */
	public static final int PADDING_ZEROS = 3;
	/** Padding: ANSI X9.23, zero bytes and the pad length last. */
	public static final int PADDING_ANSIX923 = 4;
	/** Padding: ISO 10126, random bytes and the pad length last. */
	public static final int PADDING_ISO10126 = 5;

	/** Algorithm: AES (16-byte blocks). */
	public static final int ALG_AES = 0;
	/** Algorithm: Blowfish. */
	public static final int ALG_BLOWFISH = 1;
	/** Algorithm: DES. */
	public static final int ALG_DES = 2;
	/** Algorithm: triple DES (DESede). */
	public static final int ALG_TRIPLE_DES = 3;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final String[] JDK_NAMES = { "AES", "Blowfish", "DES", "DESede" };
	private static final String[] JDK_MODES = { "CBC", "ECB", "OFB", "CFB", "CFB8", "CTS", "CTR", "OFB8" };

	/** The mode of operation (MODE_...). */
	protected int mode = MODE_CBC;
	/** The same as {@link #mode}, under the name some modes read it by. */
	protected int operation = MODE_CBC;
	/** The padding (PADDING_...). */
	protected int padding = PADDING_NONE;
	/** The block size, in bytes. */
	protected int blockSize = 16;
	/** The feedback size, in bits, given at construction. */
	protected int feedbackSize = 0;
	/** The initialization vector (or counter), one block long. */
	protected byte[] iv;
	/** The block being transformed. */
	protected byte[] block;
	/** The block being transformed (the same array as {@link #block} unless a mode replaces it). */
	protected byte[] buffer;
	/** Ciphertext stealing: the last (one or two) blocks, kept apart by {@link #processHead}. */
	protected byte[] tail;
	/** Ciphertext stealing: the number of bytes in {@link #tail}. */
	protected int tailLength = 0;
	/** Whether the data is transformed as one block, with no mode and no padding. */
	protected boolean rawMode = false;

	/** State flags that the modes set for themselves. */
	protected boolean streaming, usePadding, authenticated, keySet, ivSet, keyLoaded, cipherReady, initialized,
			enabled;

	/** The algorithm of the JDK cipher (ALG_...). */
	protected int algorithm = ALG_AES;
	/** The key of the JDK cipher. */
	protected byte[] key;

	private byte[] input = ByteConstants.EMPTY_BYTES;
	private byte[] output = ByteConstants.EMPTY_BYTES;

	/**
	 * An AES engine in CBC mode with no padding, with no key yet.
	 */
	public CipherEngine() {
		this(null, 16, 16, MODE_CBC, PADDING_NONE, 128);
	}

	/**
	 * An engine for a block cipher mode.
	 *
	 * @param iv the initialization vector (null for zeros)
	 * @param inputBlockSize the block size, in bytes
	 * @param outputBlockSize the size of a transformed block, in bytes (the same for the ciphers here)
	 * @param mode the mode (MODE_...)
	 * @param padding the padding (PADDING_...)
	 * @param feedbackSize the feedback size, in bits
	 */
	public CipherEngine(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding, int feedbackSize) {
		this.blockSize = inputBlockSize;
		this.mode = mode;
		this.operation = mode;
		this.padding = padding;
		this.feedbackSize = feedbackSize;
		this.block = new byte[inputBlockSize];
		this.buffer = block;
		setIv(iv);
	}

	// ---------------------------------------------------------------- settings

	/**
	 * Sets the algorithm (ALG_...), which sets the block size.
	 */
	public void setAlgorithm(int algorithm) {
		if (algorithm < 0 || algorithm >= JDK_NAMES.length) {
			throw new CryptoException("Unknown cipher algorithm: " + algorithm);
		}
		this.algorithm = algorithm;
		this.blockSize = algorithm == ALG_AES ? 16 : 8;
		this.block = new byte[blockSize];
		this.buffer = block;
		setIv(iv);
	}

	/**
	 * Sets the mode of operation (MODE_...).
	 */
	public void setMode(int mode) {
		if (mode < 0 || mode >= JDK_MODES.length) {
			throw new CryptoException("Unknown cipher mode: " + mode);
		}
		this.mode = mode;
		this.operation = mode;
	}

	/**
	 * Sets the key.
	 */
	public void setKey(byte[] key) {
		this.key = key == null ? null : key.clone();
	}

	/**
	 * Sets the initialization vector; it is cut or filled with zeros to one block.
	 */
	public void setIv(byte[] value) {
		iv = new byte[blockSize];
		if (value != null) {
			System.arraycopy(value, 0, iv, 0, Math.min(value.length, blockSize));
		}
	}

	/**
	 * Sets the data to encrypt or decrypt.
	 */
	public void setInput(byte[] data, int offset, int length) {
		input = Arrays.copyOfRange(data, offset, offset + length);
	}

	/**
	 * Returns the result of the last {@link #encrypt()} or {@link #decrypt()}.
	 */
	public byte[] getOutput() {
		return output;
	}

	// ---------------------------------------------------------------- JDK cipher

	/**
	 * Encrypts the input with the JDK cipher: pads it (unless the padding is none or the mode
	 * is CFB or CTS, which are not padded) and runs the mode.
	 */
	public void encrypt() {
		try {
			byte[] data = input;
			if (needsPadding()) {
				data = pad(data, 0, data.length, blockSize, padding);
			}
			output = jdkCipher(Cipher.ENCRYPT_MODE).doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Unable to encrypt: " + e.getMessage());
		}
	}

	/**
	 * Decrypts the input with the JDK cipher and removes the padding.
	 */
	public void decrypt() {
		try {
			byte[] data = jdkCipher(Cipher.DECRYPT_MODE).doFinal(input);
			output = needsPadding() ? unpad(data, padding) : data;
		} catch (GeneralSecurityException e) {
			throw new CryptoException("Unable to decrypt: " + e.getMessage());
		}
	}

	/**
	 * Tells whether messages are padded: unless the padding is none or the mode is CFB or CTS.
	 */
	protected boolean needsPadding() {
		return padding != PADDING_NONE && mode != MODE_CFB && mode != MODE_CTS;
	}

	private Cipher jdkCipher(int opmode) throws GeneralSecurityException {
		return jdkCipher(algorithm, key, JDK_MODES[mode], opmode, iv);
	}

	/**
	 * Returns a JDK cipher with no padding, ready for use.
	 *
	 * @param algorithm ALG_...
	 * @param key the key
	 * @param jdkMode the JDK name of the mode, such as "CBC"
	 * @param opmode {@link Cipher#ENCRYPT_MODE} or {@link Cipher#DECRYPT_MODE}
	 * @param iv the IV (not used in ECB mode)
	 */
	static Cipher jdkCipher(int algorithm, byte[] key, String jdkMode, int opmode, byte[] iv)
			throws GeneralSecurityException {
		if (key == null) {
			throw new CryptoException("No key is set.");
		}
		String name = JDK_NAMES[algorithm];
		Cipher c = Cipher.getInstance(name + "/" + jdkMode + "/NoPadding");
		SecretKeySpec spec = new SecretKeySpec(key, name);
		if ("ECB".equals(jdkMode)) {
			c.init(opmode, spec);
		} else {
			c.init(opmode, spec, new IvParameterSpec(iv));
		}
		return c;
	}

	/**
	 * Runs the JDK cipher over a range, decrypting in the given mode.
	 */
	private void jdkDecrypt(String jdkMode, byte[] in, int inOff, int length, byte[] out, int outOff)
			throws GeneralSecurityException {
		jdkCipher(algorithm, key, jdkMode, Cipher.DECRYPT_MODE, iv).doFinal(in, inOff, length, out, outOff);
	}

	// ---------------------------------------------------------------- padding

	/**
	 * Pads data to a whole number of blocks (a whole block is added where it fills them already).
	 */
	static byte[] pad(byte[] data, int offset, int length, int blockSize, int padding) {
		int count = blockSize - length % blockSize;
		byte[] out = Arrays.copyOfRange(data, offset, offset + length + count);
		byte[] random = new byte[count];
		if (padding == PADDING_ISO10126) {
			RANDOM.nextBytes(random);
		}
		for (int i = length; i < out.length; i++) {
			boolean last = i == out.length - 1;
			switch (padding) {
				case PADDING_PKCS5:
					out[i] = (byte) count;
					break;
				case PADDING_ANSIX923:
					out[i] = last ? (byte) count : 0;
					break;
				case PADDING_ISO10126:
					out[i] = last ? (byte) count : random[i - length];
					break;
				default:
					out[i] = 0;
					break;
			}
		}
		return out;
	}

	/**
	 * Removes the padding from decrypted data.
	 */
	static byte[] unpad(byte[] data, int padding) {
		int count = 0;
		switch (padding) {
			case PADDING_PKCS5:
			case PADDING_ANSIX923:
			case PADDING_ISO10126:
				count = data.length == 0 ? 0 : data[data.length - 1] & 0xFF;
				break;
			case PADDING_ZEROS:
				while (count < data.length && data[data.length - 1 - count] == 0) {
					count++;
				}
				break;
			default:
				break;
		}
		if (count > data.length) {
			throw new CryptoException("Invalid padding. This may be an indication that the key is incorrect.");
		}
		return count == 0 ? data : Arrays.copyOf(data, data.length - count);
	}

	// ---------------------------------------------------------------- modes (decryption)

	/**
	 * Decrypts a whole message: the mode over all blocks, then the padding is removed.
	 */
	public byte[] doFinal(byte[] data, int offset, int length) throws Exception {
		setInput(data, offset, length);
		decrypt();
		return getOutput();
	}

	/**
	 * Runs the mode over whole blocks (or any length for the stream modes), decrypting: the mode
	 * methods named here are those of a decryptor.
	 */
	protected void process(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		switch (mode) {
			case MODE_ECB:
				encryptEcb(in, inOff, length, out, outOff);
				break;
			case MODE_CBC:
			case MODE_CTS:
				decryptCbc(in, inOff, length, out, outOff);
				break;
			case MODE_OFB:
				encryptOfb(in, inOff, length, out, outOff);
				break;
			case MODE_CTR:
				encryptCtr(in, inOff, length, out, outOff);
				break;
			case MODE_CFB:
				decryptCfb(in, inOff, length, out, outOff);
				break;
			case MODE_CFB8:
				decryptCfb8(in, inOff, length, out, outOff);
				break;
			case MODE_OFB8:
				encryptCfb8(in, inOff, length, out, outOff);
				break;
			default:
				throw new Exception("Unknown cipher mode: " + mode);
		}
	}

	/**
	 * Ciphertext stealing: decrypts (CBC) all but the last one or two blocks, and keeps those
	 * in {@link #tail} ({@link #tailLength} bytes).
	 *
	 * @return the number of bytes decrypted
	 */
	protected int processHead(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		int rest = length % blockSize;
		tailLength = length <= blockSize ? length : (rest == 0 ? 2 * blockSize : blockSize + rest);
		tail = new byte[2 * blockSize];
		int head = length - tailLength;
		System.arraycopy(in, inOff + head, tail, 0, tailLength);
		if (head > 0) {
			decryptCbc(in, inOff, head, out, outOff);
		}
		return head;
	}

	/**
	 * Adds one to a big-endian counter.
	 */
	protected void incrementCounter(byte[] counter) {
		for (int i = counter.length - 1; i >= 0; i--) {
			if (++counter[i] != 0) {
				break;
			}
		}
	}

	/** Decrypts in ECB mode. */
	protected void encryptEcb(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("ECB", in, inOff, length, out, outOff);
	}

	/** Decrypts in CBC mode. */
	protected void decryptCbc(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("CBC", in, inOff, length, out, outOff);
	}

	/** Runs OFB mode (the same both ways). */
	protected void encryptOfb(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("OFB", in, inOff, length, out, outOff);
	}

	/** Runs 8-bit OFB mode (the same both ways). */
	protected void encryptCfb8(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("OFB8", in, inOff, length, out, outOff);
	}

	/** Decrypts in 8-bit CFB mode. */
	protected void decryptCfb8(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("CFB8", in, inOff, length, out, outOff);
	}

	/** Decrypts in CFB mode. */
	protected void decryptCfb(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("CFB", in, inOff, length, out, outOff);
	}

	/** Runs CTR mode (the same both ways). */
	protected void encryptCtr(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("CTR", in, inOff, length, out, outOff);
	}

	/** Decrypts data as single blocks, with no mode. */
	protected void encryptSingleBlock(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkDecrypt("ECB", in, inOff, length, out, outOff);
	}

	/** Decrypts a message in CBC mode with ciphertext stealing. */
	protected byte[] decryptWithStealing(byte[] in, int inOff, int length) throws Exception {
		return jdkCipher(algorithm, key, "CTS", Cipher.DECRYPT_MODE, iv).doFinal(in, inOff, length);
	}
}
