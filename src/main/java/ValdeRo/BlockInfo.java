package ValdeRo;

/**
 * A block of a block index: where it starts and how long it is.
 */
class BlockInfo implements ListItem {

	public long offset;
	public long length;

	public BlockInfo(long offset, long length) {
		this.offset = offset;
		this.length = length;
	}
}
