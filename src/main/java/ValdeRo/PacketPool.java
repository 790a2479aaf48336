package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lends {@link Packet} buffers and keeps released ones for reuse, so that reading
 * many messages does not allocate a new array for each.
 */
public class PacketPool {

	private final int minSize;
	private final int maxPooled;
	private final int maxSize;
	private final List<Packet> free = new ArrayList<Packet>();
	private long allocated;

	/**
	 * @param minSize the smallest buffer allocated, in bytes
	 * @param maxPooled the number of released buffers kept for reuse
	 * @param maxSize the largest buffer kept for reuse, in bytes; larger ones are dropped on release
	 */
	public PacketPool(int minSize, int maxPooled, int maxSize) {
		this.minSize = minSize;
		this.maxPooled = maxPooled;
		this.maxSize = maxSize;
	}

	/**
	 * Lends an empty packet able to hold at least {@code size} bytes.
	 */
	public synchronized Packet acquire(int size) {
		Packet best = null;
		for (Packet p : free) {
			if (p.capacity() >= size && (best == null || p.capacity() < best.capacity())) {
				best = p;
			}
		}
		if (best != null) {
			free.remove(best);
		} else {
			best = new Packet(Math.max(size, minSize));
			allocated += best.capacity();
		}
		best.clear();
		best.pool = this;
		best.lentCapacity = best.capacity();
		return best;
	}

	/**
	 * Takes back a packet lent by this pool.
	 */
	public synchronized void release(Packet packet) {
		if (packet.pool != this) {
			return;
		}
		packet.pool = null;
		packet.clear();
		// the packet may have grown while it was lent
		allocated += packet.capacity() - packet.lentCapacity;
		if (packet.capacity() <= maxSize && free.size() < maxPooled) {
			free.add(packet);
		} else {
			allocated -= packet.capacity();
		}
	}

	/**
	 * Drops the packets kept for reuse.
	 */
	public synchronized void release() {
		for (Packet p : free) {
			allocated -= p.capacity();
		}
		free.clear();
	}

	/**
	 * Returns the bytes of all the buffers this pool has allocated and not dropped.
	 */
	public synchronized long totalAllocated() {
		return allocated;
	}
}
