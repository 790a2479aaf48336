/*
 * Extends CacheSlot with a lock slot, column and parameter byte buffers and a counter, which start
 * as null, empty and zero.
 */
package ValdeRo;

class QueryState2 extends CacheSlot {
   public RowLock lock2;
   public ByteBufferStream columns;
   public ByteBufferStream params;
   public int count;

   public QueryState2(int fromVersion, int toVersion, ByteBufferStream sessionBytes) {
      super(fromVersion, toVersion, sessionBytes);
      this.lock2 = null;
      this.columns = new ByteBufferStream();
      this.params = new ByteBufferStream();
      this.count = 0;
   }
}
