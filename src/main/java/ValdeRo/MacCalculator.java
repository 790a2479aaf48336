package ValdeRo;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The CBC-MAC of a block cipher (AES by the JDK), as CCM computes it: the blocks are chained
 * from a zero IV and a last partial block is padded with zeros.
 */
class MacCalculator
{
	private final Cipher cipher;
	private final byte[] state;
	private final byte[] pending;
	private int pendingLength;

	MacCalculator(BlockCipherConfig config, byte[] key) throws CryptoException
	{
		int size = config.getBlockBits() / 8;
		state = new byte[size];
		pending = new byte[size];
		try {
			cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
	}

	/** Starts a new MAC. */
	public void reset()
	{
		java.util.Arrays.fill(state, (byte) 0);
		pendingLength = 0;
	}

	/** Adds one byte. */
	public void updateByte(byte value)
	{
		pending[pendingLength++] = value;
		if (pendingLength == pending.length) {
			chain();
		}
	}

	/** Adds bytes. */
	public void update(byte[] data, int offset, int length)
	{
		for (int i = 0; i < length; i++) {
			updateByte(data[offset + i]);
		}
	}

	/** Adds bytes; the output is not written (a MAC has none until the end). */
	public void process(byte[] data, int offset, int length, byte[] output, int outputOffset)
	{
		update(data, offset, length);
	}

	/** Returns the MAC (one block) and starts again. */
	public byte[] doFinal()
	{
		if (pendingLength > 0) {
			java.util.Arrays.fill(pending, pendingLength, pending.length, (byte) 0);
			chain();
		}
		byte[] mac = state.clone();
		reset();
		return mac;
	}

	private void chain()
	{
		for (int i = 0; i < state.length; i++) {
			state[i] ^= pending[i];
		}
		try {
			cipher.doFinal(state, 0, state.length, state, 0);
		} catch (GeneralSecurityException e) {
			throw new CryptoException(e.getMessage());
		}
		pendingLength = 0;
	}
}
