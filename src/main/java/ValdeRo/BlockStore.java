package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the blocks written by a {@link BlockOutputStream}, in memory: the bytes of each block as
 * they are written, and each block's content once it is complete.
 */
class BlockStore {

	private final Map<Integer, ByteArrayOutputStream> pending = new HashMap<Integer, ByteArrayOutputStream>();
	private final Map<Integer, byte[]> blocks = new HashMap<Integer, byte[]>();

	/**
	 * A stream to copy block {@code id} to as it is written from {@code offset}; none by default.
	 */
	public OutputStream openStream(int id, long offset) {
		return null;
	}

	/**
	 * Takes {@code length} bytes of block {@code id}.
	 */
	public void write(int id, byte[] data, int offset, int length) {
		pending.computeIfAbsent(id, k -> new ByteArrayOutputStream()).write(data, offset, length);
	}

	/**
	 * Stores the complete content of block {@code id}.
	 */
	public void commit(int id, byte[] data) {
		pending.remove(id);
		blocks.put(id, data.clone());
	}

	/**
	 * The content of block {@code id}: complete where committed, else what was written of it.
	 */
	public byte[] get(int id) {
		byte[] b = blocks.get(id);
		if (b != null) {
			return b.clone();
		}
		ByteArrayOutputStream p = pending.get(id);
		return p == null ? ByteConstants.EMPTY_BYTES : p.toByteArray();
	}
}
