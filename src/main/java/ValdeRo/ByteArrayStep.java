/*
 * Builds an authentication-response message: collectParts casts the processor to
 * SaslAuthHandshake, passes it the stored challenge bytes, and adds the returned reply as this
 * message's part.
 */
package ValdeRo;

import java.util.List;

/**
 * Byte array writer to construct the answer of target.
 *
 */
class ByteArrayStep extends AbstractEncodedWriter {
   private byte[] challange;


   /**
    * Create a new instance.
    */
   public ByteArrayStep(byte[] challenge) {
      this.challange = challenge;
   }


   @Override
   public Message getType() {
      return FrontendMessageTypes.AUTH_RESPONSE;
   }


   @Override
   protected int collectParts(List<byte[]> destination, AbstractResult processor) throws Exception {
      // A processor of any other type makes this cast throw ClassCastException.
      SaslAuthHandshake authhandshake = (SaslAuthHandshake)processor;

      byte[] data = authhandshake.continueKerberos(this.challange);

      return this.collectPart(destination, data);
   }
}
