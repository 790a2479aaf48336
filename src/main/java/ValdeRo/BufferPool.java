package ValdeRo;

/**
 * The pool of buffers that a live connection lends to its queries (the binary values it writes).
 */
public class BufferPool extends PacketPool
{
	/**
	 * @param minSize the size of the smallest buffer
	 * @param maxPooled the number of buffers kept for reuse
	 * @param maxSize the size of the largest buffer kept
	 */
	public BufferPool(int minSize, int maxPooled, int maxSize)
	{
		super(minSize, maxPooled, maxSize);
	}
}
