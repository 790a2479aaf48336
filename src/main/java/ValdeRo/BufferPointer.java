package ValdeRo;

/**
 * A pointer into a {@link MemoryBuffer}: the buffer and a byte offset (0 for none). Blocks are
 * made of 12-byte units.
 */
class BufferPointer {

	public MemoryBuffer buffer;
	public int offset;

	public BufferPointer(MemoryBuffer buffer, int offset) {
		this.buffer = buffer;
		this.offset = offset;
	}

	public int position() {
		return offset;
	}

	public void setPosition(int position) {
		offset = position;
	}

	/**
	 * Moves the pointer by {@code bytes} (back where negative).
	 */
	public void move(int bytes) {
		offset += bytes;
	}

	public BufferPointer copy() {
		return new BufferPointer(buffer, offset);
	}

	/**
	 * Writes {@code value} as the first word at the pointer (the stamp of a unit: 0 marks it used).
	 */
	public void fill(char value) {
		buffer.putWord(offset, value);
	}

	/**
	 * @return the block header at {@code p}
	 */
	public static BlockHeader asHeader(BufferPointer p) {
		return new BlockHeader(p.buffer, p.offset);
	}

	/**
	 * @return the free-list node at {@code p}
	 */
	public static BlockNode asNode(BufferPointer p) {
		return new BlockNode(p.buffer, p.offset);
	}
}
