/*
 * Runs a coder stage's first input through a byte filter chosen by the coder's method id and
 * writes the converted bytes to the first output. Bytes the filter cannot yet convert stay at the
 * front of a 128 KiB buffer and are joined by the next read. Settings given by setFilterKey before
 * start reach the filter only when keepPartial is false.
 */
package ValdeRo;

class StreamDecoder extends CoderStage {
   private byte[] buffer;
   private byte[] settings = new byte[0];
   private ByteSink filter = null;
   private boolean keepPartial = false;
   private boolean limited;
   private long limit;
   private long produced;

   public StreamDecoder(boolean keepPartial, LzmaSettings lzmaSettings) {
      super(lzmaSettings);
      this.buffer = new byte[131072];
      this.keepPartial = keepPartial;
   }

   private void reset() {
      this.produced = 0L;
      this.limited = false;
      this.filter.flush();
   }

   private void initFilter() {
      long methodId = this.getCoderInfo().methodId;
      if (methodId == 50528515L) {
         this.filter = new X86Filter();
      } else if (methodId == 3L) {
         this.filter = new DeltaFilter();
      }

      if (!this.keepPartial && this.filter != null) {
         this.filter.write(this.settings);
      }
   }

   @Override
   public void start() throws AsnException {
      this.initFilter();
      this.pump(0L);
   }

   private void writeOut(OutputSink sink, int length) {
      // Trims a write so produced never passes the limit.
      if (this.limited) {
         long left = this.limit - this.produced;
         if ((long)length > left) {
            length = (int)left;
         }
      }

      this.writeBytes(sink, this.buffer, 0, length);
      this.produced += length;
   }

   private void writeBytes(OutputSink sink, byte[] data, int offset, int length) {
      sink.write(data, offset, length);
   }

   // A zero limit means the whole input is converted.
   private void pump(long maxBytes) {
      this.reset();
      int filled = 0;
      this.limited = maxBytes != 0L;
      if (this.limited) {
         this.limit = maxBytes;
      }

      // Each pass refills the buffer after any kept tail; a negative read counts as zero, so at
      // end of input the loop only drains what is left.
      while (!this.limited || this.produced < this.limit) {
         int read = this.inputs.get(0).read(this.buffer, filled, 131072 - filled);
         if (read < 0) {
            read = 0;
         }

         filled += read;
         int processed = this.filter.writeBytes(this.buffer, filled, this.keepPartial);
         // The filter returned a count past the buffered bytes: the gap is zero-filled and the
         // filter run again; with 3 filled and 5 returned, bytes 3 and 4 become 0.
         if (processed > filled) {
            for (; filled < processed; this.buffer[filled++] = 0) {
            }

            processed = this.filter.writeBytes(this.buffer, filled, this.keepPartial);
         }

         OutputSink sink = this.outputs.get(0);
         // When nothing converts, the remaining bytes are written unchanged and the pump stops.
         if (processed == 0) {
            if (filled == 0) {
               return;
            }

            this.writeOut(sink, filled);
            return;
         }

         this.writeOut(sink, processed);
         int kept = 0;

         // Move the unprocessed tail to the start of the buffer.
         while (processed < filled) {
            this.buffer[kept++] = this.buffer[processed++];
         }

         filled = kept;
      }
   }

   @Override
   public void setFilterKey(byte[] key) {
      this.settings = key;
   }
}
