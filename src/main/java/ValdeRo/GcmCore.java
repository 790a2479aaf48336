package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in Galois/Counter Mode (NIST SP 800-38D), run by the JDK. The message is gathered and
 * processed whole by {@link #doFinal}: encryption then holds the tag, decryption checks the tag
 * it was given and refuses the message if it does not match. A record counter, where one is
 * given, is XORed into the last eight bytes of the IV (the per-record nonce of TLS 1.3).
 */
class GcmCore
{
	private byte[] key;
	private byte[] iv;
	private byte[] associatedData;
	private byte[] tag;
	private int tagBits = 128;
	private int tagLength;
	private long counter;
	private boolean encrypt;
	private boolean prependIv;
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

	/**
	 * Sets the key, IV, associated data and direction.
	 *
	 * @param tag the tag to check (decryption), or null
	 * @param tagSize the size of the tag: in bytes up to 16, else in bits
	 * @param counter the record counter, or 0
	 */
	void init(byte[] key, byte[] iv, byte[] associatedData, byte[] tag, int tagSize, long counter, boolean encrypt)
	{
		this.encrypt = encrypt;
		this.counter = counter;
		this.tag = tag;
		setIv(key, iv, associatedData, tagSize);
	}

	/** Sets the key, IV, associated data and tag size of the next message. */
	void setIv(byte[] key, byte[] iv, byte[] associatedData, int tagSize)
	{
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
			throw new CipherException("Invalid key size: AES-GCM takes a key of 16, 24 or 32 bytes.");
		}
		if (iv == null || iv.length == 0) {
			throw new CipherException("Invalid IV: AES-GCM needs one.");
		}
		this.key = key;
		this.iv = iv;
		this.associatedData = associatedData;
		this.tagBits = tagSize > 16 ? tagSize : tagSize * 8;
		pending.reset();
	}

	/** Whether the IV is written before the cipher text. */
	void setPrependIv(boolean prependIv)
	{
		this.prependIv = prependIv;
	}

	/** Sets the length of the tag in bytes; 0 keeps the size given with the IV. */
	void setTagLength(int tagLength)
	{
		this.tagLength = tagLength;
	}

	/** Gathers a block to encrypt; the output comes with {@link #doFinal}. */
	byte[] encryptBlock(byte[] block)
	{
		pending.write(block, 0, block.length);
		return new byte[0];
	}

	/** Gathers a block to decrypt; the output comes with {@link #doFinal}. */
	byte[] decryptBlock(byte[] block)
	{
		return encryptBlock(block);
	}

	/**
	 * Encrypts or decrypts what was gathered and the given bytes.
	 *
	 * @throws CipherException if decryption finds that the tag does not match
	 */
	byte[] doFinal(byte[] data, int offset, int length)
	{
		pending.write(data, offset, length);
		byte[] input = pending.toByteArray();
		pending.reset();
		int bits = tagLength > 0 ? tagLength * 8 : tagBits;
		byte[] nonce = iv.clone();
		for (int i = 0; i < 8 && i < nonce.length; i++) {
			nonce[nonce.length - 1 - i] ^= (byte) (counter >>> (8 * i));
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
					new GCMParameterSpec(bits, nonce));
			if (associatedData != null) {
				cipher.updateAAD(associatedData);
			}
			if (encrypt) {
				byte[] out = cipher.doFinal(input);
				int textLength = out.length - bits / 8;
				tag = Arrays.copyOfRange(out, textLength, out.length);
				byte[] text = Arrays.copyOf(out, textLength);
				if (!prependIv) {
					return text;
				}
				byte[] withIv = Arrays.copyOf(iv, iv.length + textLength);
				System.arraycopy(text, 0, withIv, iv.length, textLength);
				return withIv;
			}
			if (tag == null) {
				throw new CipherException("Failed to decrypt: no tag was given.");
			}
			if (prependIv) {
				input = Arrays.copyOfRange(input, iv.length, input.length);
			}
			cipher.update(input);
			return cipher.doFinal(tag);
		} catch (AEADBadTagException e) {
			throw new CipherException("Failed to decrypt: the tag does not match.");
		} catch (GeneralSecurityException e) {
			throw new CipherException(e.getMessage());
		}
	}

	/** Returns the tag of the last encryption. */
	byte[] getTag()
	{
		return tag;
	}

	/** Sets the tag that decryption checks. */
	void setTag(byte[] tag)
	{
		this.tag = tag;
	}
}
