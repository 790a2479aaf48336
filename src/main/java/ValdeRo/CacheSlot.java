/*
 * A plain holder that pairs a start and end offset range with its data stream, a lock and a fresh
 * buffer of its own.
 */
package ValdeRo;

class CacheSlot {

  public int startOffset = -1;
  public int endOffset = -1;
  public ByteBufferStream data = null;
  public SlotLock lock = null;
  public ByteBufferStream buffer = new ByteBufferStream();

  public CacheSlot(int start, int end, ByteBufferStream data) {
    this.startOffset = start;
    this.endOffset = end;
    this.data = data;
  }
}
