/*
 * Splits one stream of bytes across an ordered set of blocks. The order of block ids comes from
 * layout.blockIds, and index.blockAt(id) gives each block's length and offset. Each byte goes to
 * the block's open stream from store.openStream, into a per-block buffer and to store.write. When
 * a block reaches its length, finishBlock passes the buffered bytes to store.commit and moves to
 * the next id. Blocks of length zero are started and committed empty as they come up, so the store
 * sees a commit for each id in turn.
 */
package ValdeRo;

import java.io.IOException;
import java.io.OutputStream;

class BlockOutputStream extends OutputStream
  implements BlockStream
{
  private BlockStore store = null;

  private BlockLayout layout = null;
  /**
   * Looked up by block id, not by position, to get each block's length and starting offset.
   */
  private ElementList2 index = null;

  /**
   * Holds only the current block's bytes; startBlock resets it and finishBlock hands its result to
   * store.commit.
   */
  private ByteAccumulator buffer = new ByteAccumulator();

  private long limit = 0L;

  /**
   * Position within layout.blockIds; the store id is layout.blockIds.get(blockIndex).
   */
  private int blockIndex = 0;
  /**
   * Bytes placed in the current block so far; compared with blockLength to tell when the block is
   * full.
   */
  private long blockWritten = 0L;
  /**
   * Running count over all blocks; close leaves it as it is.
   */
  private long totalWritten = 0L;

  private boolean inBlock = false;
  private long blockLength = 0L;

  private OutputStream current = null;

  public BlockOutputStream(BlockLayout layout, ElementList2 index, BlockStore store)
  {
    this.store = store;
    this.layout = layout;
    this.index = index;
  }

  @Override
  public void write(int b) throws IOException
  {
    if (!this.inBlock)
    {
      skipEmptyBlocks();

      startBlock();
    }

    if (this.current != null)
    {
      this.current.write(b);
    }

    this.buffer.appendByte(b);

    if (this.inBlock)
    {
      int j = this.layout.blockIds.get(this.blockIndex);
      this.store.write(j, new byte[] { (byte)b }, 0, 1);
    }

    this.blockWritten += 1L;
    this.totalWritten += 1L;

    // With a block of length 3, the third byte makes blockWritten equal 3, so the block is
    // committed and any zero-length blocks after it are passed over before the next write.
    if (this.blockWritten == this.blockLength)
    {
      finishBlock();

      skipEmptyBlocks();
    }
  }

  @Override
  public void write(byte[] bytes, int offset, int length)
  {
    int i = offset;

    while (length != 0)
    {
      // The loop also stops here once every block in the layout has been used.
      if (this.blockIndex >= this.layout.blockIds.size()) {
        break;
      }
      if (this.inBlock)
      {
        long l1 = this.blockLength - this.blockWritten;


        // Takes whichever is smaller, the bytes left to write or the room left in the block.
        // Example: with block lengths 3, 0 and 2, writing 4 bytes fills block 0 with 3 bytes,
        // which commits it and then commits empty block 1. The next pass opens block 2 and writes
        // the last byte, leaving 1 byte of room.
        long l2 = length < l1 ? length : l1;

        if (this.current != null)
          try {
            this.current.write(bytes, i, (int)l2);
          }
          catch (IOException e) {
            throw new AsnException(e);
          }
        this.buffer.append(bytes, i, (int)l2);

        int j = this.layout.blockIds.get(this.blockIndex);
        this.store.write(j, bytes, i, (int)l2);

        i = (int)(i + l2);
        this.blockWritten += l2;
        this.totalWritten += l2;

        long l3 = l1 - l2;

        length = (int)(length - l2);

        if (l3 == 0L)
        {
          finishBlock();

          skipEmptyBlocks();
        }
      }
      else
      {
        // Not in a block yet, so zero-length blocks are passed over first, letting startBlock open
        // one that can take bytes.
        skipEmptyBlocks();

        startBlock();
      }
    }
  }

  /**
   * Clears the buffer and count before the range check. Past the end of the layout it leaves
   * inBlock false, and the bulk write loop then stops at its size check.
   */
  private void startBlock()
  {
    this.blockWritten = 0L;

    this.buffer.reset();

    if (this.blockIndex >= this.layout.blockIds.size()) {
      return;
    }
    int i = this.layout.blockIds.get(this.blockIndex);
    BlockInfo blockInfo = this.index.blockAt(i);
    this.blockLength = blockInfo.length;
    this.current = this.store.openStream(i, blockInfo.offset);

    this.inBlock = true; }

  private void finishBlock() {
    int i = this.layout.blockIds.get(this.blockIndex);
    this.store.commit(i, this.buffer.result());

    this.current = null;

    this.blockIndex += 1;
    this.blockWritten = 0L;
    this.blockLength = 0L;
    this.inBlock = false;
  }

  /**
   * startBlock followed by finishBlock commits an empty buffer for the id and advances blockIndex,
   * so each zero-length block still gets its commit.
   */
  private void skipEmptyBlocks() {
    while (this.blockIndex < this.layout.blockIds.size())
    {
      int i = this.layout.blockIds.get(this.blockIndex);

      if (this.index.blockAt(i).length != 0L)
        break;
      startBlock();
      finishBlock();
    }
  }

  @Override
  public void flush() {
  }

  /**
   * Returns the position to the first block without resetting totalWritten or the buffer.
   */
  @Override
  public void close() throws AsnException {
    try {
      super.close();
    }
    catch (IOException e) {
      throw new AsnException(e);
    }

    this.current = null;
    this.blockIndex = 0;
    this.blockWritten = 0L;
    this.blockLength = 0L;
    this.inBlock = false;
  }

  @Override
  public long getLimit()
  {
    return this.limit;
  }

  @Override
  public void setLimit(long limit) {
    this.limit = limit;
  }

  @Override
  public OutputStream asOutputStream() {
    return this;
  }

  @Override
  public long getTotalWritten() {
    return this.totalWritten;
  }
}
