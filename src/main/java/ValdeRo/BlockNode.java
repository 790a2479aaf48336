package ValdeRo;

/**
 * A free list of the PPMd sub-allocator ({@link BlockBuffer}), or a node of one in memory. A list
 * made with {@code new BlockNode()} is a head held outside the memory: its {@link #value()} counts
 * its blocks, and it points to the first free block, whose header ({@link BlockHeader}) points to
 * the next.
 */
class BlockNode extends BlockHeader {

	private final boolean head;
	private int first = 0;
	private long count = 0;

	/** An empty list. */
	public BlockNode() {
		super(null, 0);
		head = true;
	}

	/** The node at {@code offset}. */
	public BlockNode(MemoryBuffer buffer, int offset) {
		super(buffer, offset);
		head = false;
	}

	@Override
	public long value() {
		return head ? count : super.value();
	}

	@Override
	public void setValue(long value) {
		if (head) {
			count = value;
		} else {
			super.setValue(value);
		}
	}

	@Override
	protected int nextRef() {
		return head ? first : super.nextRef();
	}

	@Override
	protected void setNextRef(int ref) {
		if (head) {
			first = ref;
		} else {
			super.setNextRef(ref);
		}
	}

	/**
	 * Puts the free block at {@code block}, of {@code units} units, first in the list.
	 */
	public void push(BufferPointer block, int units) {
		buffer = block.buffer;
		BlockHeader h = new BlockHeader(block.buffer, block.offset);
		h.setValue(0xFFFFFFFFL);
		h.setNextRef(nextRef());
		h.setLength(units);
		setNextRef(block.offset);
		setValue(value() + 1);
	}

	public void push(BufferPointer block, short units) {
		push(block, (int) units);
	}

	/**
	 * Takes the first block off the list (or the chain).
	 */
	@Override
	public BufferPointer pop() {
		BufferPointer block = super.pop();
		if (head) {
			count--;
		}
		return block;
	}

	/**
	 * @return the node that follows (offset 0 where none)
	 */
	public BlockNode next() {
		return new BlockNode(buffer, nextRef());
	}

	/**
	 * Unlinks the node that follows.
	 */
	public void removeNext() {
		setNextRef(next().nextRef());
	}

	public static BufferPointer nodePointer(BlockHeader header) {
		return new BufferPointer(header.buffer, header.offset);
	}

	public static BufferPointer nodePointer(BlockNode node) {
		return new BufferPointer(node.buffer, node.offset);
	}
}
