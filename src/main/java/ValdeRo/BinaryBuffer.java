package ValdeRo;

import java.io.ByteArrayOutputStream;

/**
 * A growing buffer of big-endian values to write, or a buffer of bytes to read them from.
 */
class BinaryBuffer
{
	private final ByteArrayOutputStream out;
	private final byte[] in;
	private int position;

	/**
	 * Makes an empty buffer to write to.
	 */
	public BinaryBuffer()
	{
		this.out = new ByteArrayOutputStream();
		this.in = null;
	}

	/**
	 * Makes a buffer to read the given bytes from.
	 */
	public BinaryBuffer(byte[] data)
	{
		this.out = null;
		this.in = data == null ? new byte[0] : data;
	}

	/** Writes a 32-bit number. */
	public void writeInt(int value)
	{
		out.write(WireBytes.int32(value), 0, 4);
	}

	/** Writes bytes. */
	public void writeBytes(byte[] data)
	{
		out.write(data, 0, data.length);
	}

	/** Returns the bytes written. */
	public byte[] toByteArray()
	{
		return out.toByteArray();
	}

	/**
	 * Reads a 32-bit number.
	 *
	 * @throws IllegalStateException when fewer than 4 bytes are left
	 */
	public int readInt()
	{
		if (available() < 4)
		{
			throw new IllegalStateException("The buffer ends before the number.");
		}
		int value = WireBytes.readInt32(in, position);
		position += 4;
		return value;
	}

	/** Returns the number of bytes left to read. */
	public int available()
	{
		return in.length - position;
	}

	/** Reads the bytes left. */
	public byte[] readBytes()
	{
		byte[] rest = new byte[available()];
		System.arraycopy(in, position, rest, 0, rest.length);
		position = in.length;
		return rest;
	}
}
