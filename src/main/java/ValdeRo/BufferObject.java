package ValdeRo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An object that lives in a block of memory outside the Java heap (as native code shares it),
 * with the flags that tell native code how the block was allocated.
 */
class BufferObject {

	private ByteBuffer buffer;
	private int flags;

	/**
	 * Allocates a block of memory outside the heap, in the platform's byte order.
	 *
	 * @param size the size in bytes
	 */
	protected static ByteBuffer allocate(long size) {
		return ByteBuffer.allocateDirect((int) size).order(ByteOrder.nativeOrder());
	}

	/**
	 * Sets the block of memory of the object.
	 */
	protected void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Sets the allocation flags of the block.
	 */
	protected void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Writes a value into the block at an offset.
	 */
	protected void setAt(NativeValue value, int offset) {
		value.writeTo(buffer, offset);
	}

	/**
	 * Returns a view of the block that starts at an offset.
	 */
	protected ByteBuffer getAt(int offset) {
		ByteBuffer view = buffer.duplicate().order(buffer.order());
		view.position(offset);
		return view;
	}
}
