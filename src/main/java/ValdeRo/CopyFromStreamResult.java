package ValdeRo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class CopyFromStreamResult extends PostgresCachedResult
{
	private final PacketPool pool;
	private final List<Packet> borrowed;
	private final InputStream input;

	public CopyFromStreamResult(InputStream stream, boolean asyncMode, boolean cursorAbort, String format,
		PgConnection2 connection, QueryResultBase result)
	{
		super(MessageType.CopyFrom, asyncMode, cursorAbort, format, connection, result, 0, "");
		this.pool = new PacketPool(1024, 16384, 1048576);
		this.borrowed = new ArrayList<Packet>();
		this.input = stream;
	}

	public byte[] readChunk() throws IOException
	{
		Packet packet = this.pool.acquire(1048576);
		byte[] bytes = packet.getData();
		int len;
		try {
			len = this.input.read(bytes, 0, 1048576);
		} catch (IOException | RuntimeException e) {
			this.pool.release(packet);
			throw e;
		}
		if (len > 0) {
			if (len == bytes.length) {
				// the full buffer is handed out, so the packet goes back to the pool later
				this.borrowed.add(packet);
				return bytes;
			}
			byte[] newBytes = new byte[len];
			System.arraycopy(bytes, 0, newBytes, 0, len);
			this.pool.release(packet);
			return newBytes;
		}
		this.pool.release(packet);
		return null;
	}

	@Override
	public String toString()
	{
		return "Copy From Stream";
	}

	public void releaseAll()
	{
		for (Packet p : this.borrowed) {
			this.pool.release(p);
		}
		this.borrowed.clear();
	}

	/**
	 * Returns the next block of the data to copy, or null at the end (same as readChunk()).
	 */
	public byte[] nextBlock() throws IOException
	{
		return readChunk();
	}

	/**
	 * Gives back the buffers of the blocks that have been sent (same as releaseAll()).
	 */
	public void sync()
	{
		releaseAll();
	}
}
