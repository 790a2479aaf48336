/*
 * Splits a stream of bytes, written in pieces of any size, into whole messages that each start
 * with a one-byte type and a four-byte length. feed keeps a partial header across calls. Once the
 * length is known, it acquires a Packet of that size from the pool and copies the header and body
 * bytes into it. flush queues each finished message in arrival order and resets the header state,
 * and getPacket takes the messages out in that order. Bytes past the end of one message are fed
 * again as the start of the next.
 */
package ValdeRo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class MessageFramer {
   private PacketPool pool = new PacketPool(1024, 8192, 65536);
   private Queue<Packet> pending = new LinkedList();
   private byte[] header = new byte[5];
   /**
    * Counts the header bytes gathered so far, 0 to 5; a header split across writes is completed on
    * the next call.
    */
   private int headerLen = 0;
   private Packet current;
   /**
    * Total bytes of the current message, header included, or -1 while its header is still
    * incomplete.
    */
   private int expectedLen = -1;

   // The length field follows the one-byte message type and excludes it.
   private int parseLength() {
      // Example: a type byte followed by length 12 gives 13 bytes in total, five of header and
      // eight of body. Returns -1 until all five header bytes are in.
      return this.headerLen < 5 ? -1 : WireBytes.readInt32(this.header, 1) + 1;
   }

   private int fillHeader(byte[] data, int offset, int length) {
      int count = Math.min(this.header.length - this.headerLen, length);
      System.arraycopy(data, offset, this.header, this.headerLen, count);
      this.headerLen += count;
      return count;
   }

   private void finishMessage(boolean singleByte) throws InterruptedException {
      this.flush(singleByte);
   }

   protected int flush(boolean singleByte) throws InterruptedException {
      int size;
      if (singleByte) {
         // In single-byte mode, only the first byte of the packet is queued and counted.
         this.pending.add(this.current.slice(1));
         size = 1;
      } else {
         this.pending.add(this.current);
         size = this.current.size();
      }

      this.expectedLen = -1;
      this.header[0] = 0;
      this.header[1] = 0;
      this.header[2] = 0;
      this.header[3] = 0;
      this.header[4] = 0;
      this.headerLen = 0;
      this.current = null;
      return size;
   }

   protected void feed(byte[] data, int offset, int length, boolean singleByte) throws Exception {
      int remaining = length;
      if (this.expectedLen == -1) {
         // At most five bytes are taken for the header, so body bytes in the same call stay in
         // remaining.
         int wanted = singleByte ? 1 : (length < 5 ? length : 5);
         int copied = this.fillHeader(data, offset, wanted);
         offset += copied;
         remaining -= copied;
         this.expectedLen = singleByte ? 1 : this.parseLength();
         // A complete header with a length under 4 would make the message shorter than its own
         // header, so the partial state is dropped and an IOException raised.
         if (!singleByte && this.headerLen == this.header.length && this.expectedLen < this.header.length) {
            this.expectedLen = -1;
            this.headerLen = 0;
            throw new IOException("Invalid message length");
         }

         if (this.expectedLen == -1) {
            return;
         }

         // The packet is sized for the whole message and starts with the header, so size() counts
         // toward expectedLen.
         this.current = this.pool.acquire(this.expectedLen);
         this.current.append(this.header, 0, this.headerLen);
      }

      int missing = this.expectedLen - this.current.size();
      // Example: a 13-byte message whose header arrived alone is finished by 8 more bytes; with
      // only 6 it waits, since size() stays below 13.
      if (remaining <= missing) {
         this.current.append(data, offset, remaining);
         if (this.current.size() < this.expectedLen) {
            return;
         }

         this.finishMessage(singleByte);
      } else {
         if (missing > 0) {
            this.current.append(data, offset, missing);
         }

         this.finishMessage(singleByte);
         int rest = remaining - missing;
         if (rest > 0) {
            // Leftover bytes begin a new message, always in normal mode; each further message in
            // one write adds one level of recursion.
            this.feed(data, offset + missing, rest, false);
         }
      }
   }

   protected void clear() {
      this.pending.clear();
      this.expectedLen = -1;
      this.headerLen = 0;
      this.current = null;
      // Besides the queue and the partial message, the pool is released through clearPool.
      this.clearPool();
   }

   protected int pendingCount() {
      return this.pending.size();
   }

   protected Packet takeNext() {
      return (Packet)this.pending.poll();
   }

   protected long allocatedBytes() {
      return this.pool.totalAllocated();
   }

   public void write(byte[] data, int offset, int length) throws Exception {
      this.feed(data, offset, length, false);
   }

   public void reset() {
      this.clear();
   }

   public void clearPool() {
      this.pool.release();
   }

   /**
    * Returns the next message that has been cut out, or null when none is waiting.
    */
   public Packet getPacket() {
      return this.takeNext();
   }
}
