package ValdeRo;

import java.nio.ByteBuffer;

/**
 * A value as native code lays it out in 24 bytes: its type (a short at 0) and its data (the
 * 16 bytes from 8).
 */
class NativeValue {

	/** The size of a value in memory. */
	public static final int SIZE = 24;

	/** The type of the value. */
	public short type;

	/** The data of the value. */
	public final byte[] data = new byte[16];

	/**
	 * Reads a value from memory at the buffer's position.
	 */
	public static NativeValue from(ByteBuffer memory) {
		NativeValue v = new NativeValue();
		int at = memory.position();
		v.type = memory.getShort(at);
		for (int i = 0; i < v.data.length; i++) {
			v.data[i] = memory.get(at + 8 + i);
		}
		return v;
	}

	/**
	 * Writes the value to memory at an offset.
	 */
	void writeTo(ByteBuffer memory, int offset) {
		memory.putShort(offset, type);
		for (int i = 0; i < data.length; i++) {
			memory.put(offset + 8 + i, data[i]);
		}
	}
}
