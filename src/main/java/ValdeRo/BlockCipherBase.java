package ValdeRo;

import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * The encrypting side of a symmetric block cipher with its mode of operation and padding: a
 * {@link CipherEngine} whose {@link #doFinal(byte[], int, int)} encrypts.
 * <p>
 * {@link #transform(byte[], int, int)} encrypts a whole message: it pads the data and runs the
 * mode ({@link #encryptBlocks}). The mode methods ({@link #encryptCbc}, {@link #encryptCfb}...)
 * are overridden by the encrypting block cipher modes ({@link AbstractBlockCipherMode}) to run a
 * cipher of their own on {@link #block}; here they run the JDK cipher set in {@link #algorithm}
 * with {@link #key}.
 */
public class BlockCipherBase extends CipherEngine {

	/** Ciphertext stealing: the last (one or two) blocks, kept apart by {@link #encryptAllButLast}. */
	protected byte[] ctsBuffer;
	/** Ciphertext stealing: the number of bytes in {@link #ctsBuffer}. */
	protected int ctsLength = 0;
	/** CTR mode: how much of the current key stream block is used. */
	protected int counterOffset = 0;
	/** Whether the data is transformed as one block, with no mode and no padding. */
	protected boolean singleBlock = false;

	/** State flags that the modes set for themselves. */
	protected boolean ready, keyed, streamMode, whitenNext, prewhiteNext, paddingEnabled, ctsEnabled;

	/**
	 * An AES encryptor in CBC mode with no padding and a zero IV, with no key yet.
	 */
	public BlockCipherBase() {
		super();
	}

	/**
	 * An encryptor for a block cipher mode.
	 *
	 * @param iv the initialization vector (null for zeros); cut or filled with zeros to one block
	 * @param inputBlockSize the block size, in bytes
	 * @param outputBlockSize the size of a transformed block, in bytes (the same for the ciphers here)
	 * @param mode the mode (MODE_...)
	 * @param padding the padding (PADDING_...)
	 * @param feedbackSize the feedback size, in bits
	 */
	public BlockCipherBase(byte[] iv, int inputBlockSize, int outputBlockSize, int mode, int padding,
			int feedbackSize) {
		super(iv, inputBlockSize, outputBlockSize, mode, padding, feedbackSize);
	}

	// ---------------------------------------------------------------- messages

	/**
	 * Encrypts a whole message: pads it (see {@link #needsPadding()}) and runs the mode.
	 */
	public byte[] transform(byte[] data, int offset, int length) throws Exception {
		if (offset + length > data.length) {
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		}
		if (singleBlock) {
			byte[] out = new byte[length];
			encryptBlock(data, offset, length, out, 0);
			return out;
		}
		if (mode == MODE_CTS) {
			return encryptWithCts(data, offset, length);
		}
		byte[] in = needsPadding() ? pad(data, offset, length, blockSize, padding)
				: Arrays.copyOfRange(data, offset, offset + length);
		byte[] out = new byte[in.length];
		encryptBlocks(in, 0, in.length, out, 0);
		return out;
	}

	/**
	 * Encrypts a whole message (see {@link #transform(byte[], int, int)}).
	 */
	@Override
	public byte[] doFinal(byte[] data, int offset, int length) throws Exception {
		return transform(data, offset, length);
	}

	/**
	 * Runs the mode over whole blocks (or any length for the stream modes), encrypting.
	 */
	protected void encryptBlocks(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		switch (mode) {
			case MODE_ECB:
				encryptEcb(in, inOff, length, out, outOff);
				break;
			case MODE_CBC:
			case MODE_CTS:
				encryptCbc(in, inOff, length, out, outOff);
				break;
			case MODE_OFB:
				encryptOfb(in, inOff, length, out, outOff);
				break;
			case MODE_CTR:
				encryptCtr(in, inOff, length, out, outOff);
				break;
			case MODE_CFB:
				encryptCfb(in, inOff, length, out, outOff);
				break;
			case MODE_CFB8:
				encryptCfb8(in, inOff, length, out, outOff);
				break;
			case MODE_OFB8:
				encryptOfb8(in, inOff, length, out, outOff);
				break;
			default:
				throw new Exception("Unknown cipher mode: " + mode);
		}
	}

	/**
	 * Ciphertext stealing: encrypts (CBC) all but the last one or two blocks, and keeps those in
	 * {@link #ctsBuffer} ({@link #ctsLength} bytes).
	 *
	 * @return the number of bytes encrypted
	 */
	protected int encryptAllButLast(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		int rest = length % blockSize;
		ctsLength = length <= blockSize ? length : (rest == 0 ? 2 * blockSize : blockSize + rest);
		ctsBuffer = new byte[2 * blockSize];
		int head = length - ctsLength;
		System.arraycopy(in, inOff + head, ctsBuffer, 0, ctsLength);
		if (head > 0) {
			encryptCbc(in, inOff, head, out, outOff);
		}
		return head;
	}

	// ---------------------------------------------------------------- modes (JDK cipher)

	private void jdkEncrypt(String jdkMode, byte[] in, int inOff, int length, byte[] out, int outOff)
			throws Exception {
		jdkCipher(algorithm, key, jdkMode, Cipher.ENCRYPT_MODE, iv).doFinal(in, inOff, length, out, outOff);
	}

	/** Encrypts in ECB mode. */
	@Override
	protected void encryptEcb(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkEncrypt("ECB", in, inOff, length, out, outOff);
	}

	/** Encrypts in CBC mode. */
	protected void encryptCbc(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkEncrypt("CBC", in, inOff, length, out, outOff);
	}

	/** Encrypts in 8-bit OFB mode. */
	protected void encryptOfb8(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkEncrypt("OFB8", in, inOff, length, out, outOff);
	}

	/** Encrypts in 8-bit CFB mode. */
	@Override
	protected void encryptCfb8(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkEncrypt("CFB8", in, inOff, length, out, outOff);
	}

	/** Encrypts in CFB mode. */
	protected void encryptCfb(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkEncrypt("CFB", in, inOff, length, out, outOff);
	}

	/** Encrypts data as single blocks, with no mode. */
	protected void encryptBlock(byte[] in, int inOff, int length, byte[] out, int outOff) throws Exception {
		jdkEncrypt("ECB", in, inOff, length, out, outOff);
	}

	/** Encrypts a message in CBC mode with ciphertext stealing. */
	protected byte[] encryptWithCts(byte[] in, int inOff, int length) throws Exception {
		return jdkCipher(algorithm, key, "CTS", Cipher.ENCRYPT_MODE, iv).doFinal(in, inOff, length);
	}
}
