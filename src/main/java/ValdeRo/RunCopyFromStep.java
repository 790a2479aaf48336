package ValdeRo;

/**
 * Executes data transfer between client and server.
 */
class RunCopyFromStep extends RunQueryAction<CopyFromStreamResult> {
   private boolean dataSent;

   private int firstSleep = 5;

   /**
    * Construct the next message to send.
    */
   private AbstractEncodedWriter nextChunk(final CopyFromStreamResult record) throws Exception {

      // all data has been sent.
      if(this.dataSent) {
         return null;
      }
      // after five chunks a flush message is sent.
      else if(this.firstSleep-- <= 0) {
         this.firstSleep = 5;
         return ControlMessages.FLUSH;
      }

      // construct the data to send.
      final byte[] data = record.nextBlock();
      if(data != null) {
         return new BytesPayload(data);
      }

      this.dataSent = true;

      return new EndOfDataPayload();
   }

   /**
    * Construct the next message after a message was sent.
    */
   @Override
   protected AbstractEncodedWriter executeStep(final CopyFromStreamResult record, final AbstractEncodedWriter message) throws Exception {

      if(message == ControlMessages.FLUSH) {
         record.sync();
      }

      return message.getType().is(FrontendMessageTypes.COPY_DONE) ? null : this.nextChunk(record);
   }


   /**
    * Construct the next message after a message was received.
    */
   @Override
   protected AbstractEncodedWriter executeWithContext(final CopyFromStreamResult record, final AbstractEncodedWriter message, final BackendMessage context) throws Exception {

      return context.getType().is(BackendMessageTypes.COPY_IN_RESPONSE) ? this.nextChunk(record) : super.executeWithContext(record, message, context);
   }


   @Override
   public String toString() {
      return "Run Copy From";
   }
}
