package ValdeRo;

/**
 * The header of a free block in a {@link MemoryBuffer}, in its first unit: the stamp word
 * (0xFFFFFFFF while the block is free; {@link #value()}), the offset of the next block of its
 * chain (0 for none) and its length in units.
 */
class BlockHeader extends BufferPointer {

	public BlockHeader(MemoryBuffer buffer, int offset) {
		super(buffer, offset);
	}

	/** @return the stamp word */
	public long value() {
		return buffer.getWord(offset);
	}

	public void setValue(long value) {
		buffer.putWord(offset, value);
	}

	/** @return the length of the block in units */
	public long length() {
		return buffer.getWord(offset + 8);
	}

	public void setLength(long units) {
		buffer.putWord(offset + 8, units);
	}

	/** @return the offset of the next block of the chain, 0 for none */
	protected int nextRef() {
		return (int) buffer.getWord(offset + 4);
	}

	protected void setNextRef(int ref) {
		buffer.putWord(offset + 4, ref);
	}

	public void setNext(BlockNode next) {
		setNextRef(next == null ? 0 : next.offset);
	}

	/**
	 * Chains {@code block} after this one, as the last of the chain.
	 */
	public void append(BlockHeader block) {
		setNextRef(block.offset);
		block.setNextRef(0);
	}

	public boolean hasBlocks() {
		return nextRef() != 0;
	}

	/**
	 * Takes the next block off the chain.
	 */
	public BufferPointer pop() {
		int ref = nextRef();
		BufferPointer block = new BufferPointer(buffer, ref);
		setNextRef(new BlockHeader(buffer, ref).nextRef());
		return block;
	}

	/**
	 * Moves the header forward by {@code units} units.
	 *
	 * @return the new offset
	 */
	public int advance(int units) {
		offset += 12 * units;
		return offset;
	}

	public static BufferPointer headerPointer(BlockHeader header) {
		return new BufferPointer(header.buffer, header.offset);
	}
}
