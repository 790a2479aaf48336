/*
 * Presents the compressed form of another stream as an input stream. Bytes read from the source go
 * through a deflate or gzip compressor into an in-memory output, are moved into a read buffer, and
 * are handed out by the read methods. A prefix given to the constructor is written into the
 * compressor before any source data, so it is compressed at the front of the output. fillBuffer
 * refills only once every buffered byte has been read. At the end of the source it finishes the
 * compressor, so the trailing compressed bytes come last.
 */
package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

class CompressingInputStream2 extends InputStream {
   private InputStream source = null;
   private ByteArrayOutputStream compressed = new ByteArrayOutputStream();
   /**
    * Holds the latest batch of compressed bytes; bufferPos and bufferLimit mark its unread part,
    * and remaining() is their difference.
    */
   private byte[] buffer = ByteConstants.EMPTY_BYTES;
   private byte[] singleByte = new byte[1];
   private int bufferLimit = 0;
   private int bufferPos = 0;
   /**
    * Becomes null once the source has ended and the compressor is finished; after that fillBuffer
    * adds nothing and reads report end of stream.
    */
   DeflaterOutputStream compressor = null;

   public CompressingInputStream2(String encoding, byte[] prefix, InputStream source) {
      this.source = source;

      try {
         // Only "deflate", in any case, selects zlib-format output; null or any other value gives
         // gzip.
         if (encoding != null && encoding.equalsIgnoreCase("deflate")) {
            this.compressor = new DeflaterOutputStream(this.compressed);
         } else {
            this.compressor = new GZIPOutputStream(this.compressed);
         }

         if (prefix != null && prefix.length > 0) {
            this.compressor.write(prefix, 0, prefix.length);
         }
      } catch (Exception ignored) {
      }
   }

   @Override
   public int read() throws IOException {
      // The array read returns -1 at the end, which maps to -1 here; the mask yields the byte as 0
      // to 255 instead of a negative value.
      return this.read(this.singleByte) <= 0 ? -1 : this.singleByte[0] & 255;
   }

   @Override
   public int read(byte[] target) throws IOException {
      return this.read(target, 0, target.length);
   }

   @Override
   public int read(byte[] target, int offset, int length) throws IOException {
      int copied = 0;

      while (copied < length) {
         if (this.remaining() == 0) {
            this.fillBuffer();
         }

         if (this.remaining() == 0) {
            break;
         }

         // Example: a request for 10 bytes with 4 buffered copies 4, refills the buffer, then
         // copies up to 6 more in the next pass.
         int count = Math.min(length - copied, this.remaining());
         System.arraycopy(this.buffer, this.bufferPos, target, offset + copied, count);
         copied += count;
         this.bufferPos += count;
      }

      // Returns -1 only when nothing was copied for a nonzero request; a zero length returns 0.
      return copied == 0 && length > 0 ? -1 : copied;
   }

   @Override
   public int available() throws IOException {
      // The sum is clamped so a negative count from the source never shows.
      int total = this.remaining() + this.source.available();
      if (total <= 0) {
         total = 0;
      }

      return total;
   }

   @Override
   public void close() throws IOException {
      // Only the source is closed; the compressor is not finished here, so bytes it still holds
      // are not delivered.
      this.source.close();
      this.source = null;
   }

   private void fillBuffer() throws IOException {
      this.bufferLimit = 0;
      this.bufferPos = 0;
      if (this.compressor != null) {
         while (this.remaining() == 0) {
            byte[] chunk = new byte[262144];
            int read = this.source.read(chunk, 0, chunk.length);
            // A read of zero or less while bytes are still reported available loops and reads
            // again; only when available() is also zero is the source treated as ended.
            if (read <= 0) {
               if (this.source.available() == 0) {
                  this.compressor.flush();
                  this.compressor.finish();
                  this.compressor.close();
                  this.compressor = null;
                  byte[] rest = this.compressed.toByteArray();
                  if (rest.length > 0) {
                     this.buffer = rest;
                     this.bufferLimit = rest.length;
                  }

                  break;
               }

               continue;
            }

            this.compressor.write(chunk, 0, read);
            this.compressor.flush();
            // The loop keeps reading until a flush yields output, because remaining() stays zero
            // until the buffer is replaced.
            if (this.compressed.size() > 0) {
               this.buffer = this.compressed.toByteArray();
               this.bufferLimit = this.buffer.length;
               this.compressed.reset();
            }
         }
      }
   }

   private int remaining() {
      return this.bufferLimit - this.bufferPos;
   }
}
