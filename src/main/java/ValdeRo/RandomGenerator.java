package ValdeRo;

import java.util.Arrays;

/**
 * A generator of a byte stream ({@link #processBytes(byte[])} fills a buffer with its next
 * bytes), usable as a stream cipher: the input is combined (XOR) with the generated stream.
 */
public abstract class RandomGenerator
{
	private byte[] iv = new byte[0];
	private byte[] input = new byte[0];
	private byte[] output = new byte[0];

	/**
	 * Fills {@code data} with the next bytes of the stream.
	 */
	public abstract void processBytes(byte[] data);

	/** Sets the initialization vector (a stream cipher such as RC4 takes none). */
	public void setIv(byte[] iv)
	{
		this.iv = iv == null ? new byte[0] : iv.clone();
	}

	/** Returns the initialization vector. */
	public byte[] getIv()
	{
		return iv;
	}

	/** Sets the data to encrypt or decrypt. */
	public void setInput(byte[] data)
	{
		setInput(data, 0, data.length);
	}

	/** Sets the data to encrypt or decrypt. */
	public void setInput(byte[] data, int offset, int length)
	{
		input = Arrays.copyOfRange(data, offset, offset + length);
	}

	/** Encrypts the input: XOR with the next bytes of the stream. */
	public void encrypt()
	{
		byte[] stream = new byte[input.length];
		processBytes(stream);
		output = new byte[input.length];
		for (int i = 0; i < input.length; i++) {
			output[i] = (byte) (input[i] ^ stream[i]);
		}
	}

	/** Decrypts the input (the same operation as encryption for a stream cipher). */
	public void decrypt()
	{
		encrypt();
	}

	/** Returns the result of the last {@link #encrypt()} or {@link #decrypt()}. */
	public byte[] getOutput()
	{
		return output;
	}
}
