/*
 * List node with prev and next links plus size, timing and hit counters; a lastUsed of -1 marks it
 * detached.
 */
package ValdeRo;

class BufferNode extends BaseAsnEncoder {
   public int size;
   public long lastUsed;
   public long created;
   public int hits;
   public BufferNode prev = null;
   public BufferNode next = null;

   public BufferNode() {
   }

   public boolean isDetached() {
      return this.lastUsed == -1L;
   }
}
