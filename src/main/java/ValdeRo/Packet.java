package ValdeRo;

/**
 * A byte buffer holding one message read from the server (or a block of data
 * being read), lent by a {@link PacketPool} and given back with {@link #release()}.
 */
public class Packet {

	private byte[] data;
	private int size;

	/** The pool that lent this packet, or null. */
	PacketPool pool;

	/** The capacity the packet had when it was lent. */
	int lentCapacity;

	/**
	 * Creates an empty packet able to hold {@code capacity} bytes.
	 */
	public Packet(int capacity) {
		this.data = new byte[Math.max(0, capacity)];
		this.size = 0;
	}

	/**
	 * Creates a packet holding the given bytes.
	 */
	public Packet(byte[] bytes) {
		this.data = bytes;
		this.size = bytes.length;
	}

	/**
	 * Returns the backing array: the first {@link #size()} bytes are the content,
	 * and the whole array may be filled by a reader.
	 */
	public byte[] getData() {
		return data;
	}

	/** Returns the number of bytes held. */
	public int size() {
		return size;
	}

	/** Returns the number of bytes held. */
	public int getSize() {
		return size;
	}

	/** Returns the number of bytes held. */
	public int getLength() {
		return size;
	}

	/** Returns the number of bytes the backing array can hold. */
	public int capacity() {
		return data.length;
	}

	/**
	 * Appends {@code length} bytes of {@code bytes} from {@code offset}, growing the
	 * backing array if needed.
	 */
	public void append(byte[] bytes, int offset, int length) {
		if (size + length > data.length) {
			byte[] grown = new byte[Math.max(size + length, data.length * 2)];
			System.arraycopy(data, 0, grown, 0, size);
			data = grown;
		}
		System.arraycopy(bytes, offset, data, size, length);
		size += length;
	}

	/**
	 * Returns a new packet with a copy of the first {@code length} bytes of this
	 * one; this packet goes back to its pool.
	 */
	public Packet slice(int length) {
		int n = Math.min(length, size);
		byte[] bytes = new byte[n];
		System.arraycopy(data, 0, bytes, 0, n);
		release();
		return new Packet(bytes);
	}

	/** Empties the packet. */
	void clear() {
		size = 0;
	}

	/**
	 * Gives the packet back to the pool that lent it; a packet that was not lent
	 * by a pool is just emptied.
	 */
	public void release() {
		PacketPool owner = pool;
		if (owner != null) {
			owner.release(this);
		} else {
			size = 0;
		}
	}
}
