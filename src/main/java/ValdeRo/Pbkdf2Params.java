/*
 * Reads and writes the PBKDF2 parameter structure in ASN.1: a sequence holding either a salt octet
 * string or an algorithm identifier, an iteration count, an optional key length and an optional
 * PRF identifier.
 */
package ValdeRo;

class Pbkdf2Params {
   public byte[] salt = null;
   public AlgorithmIdentifier prf = new AlgorithmIdentifier();
   public int iterations = 0;
   public int keyLength = -1;
   public AlgorithmIdentifier defaultPrf = new AlgorithmIdentifier();

   public Pbkdf2Params() {
   }

   public void decode(ByteReader reader) {
      reader.enterSequence();
      int tag = reader.peekTag();
      // Tag 4 is an OCTET STRING and tag 48 a SEQUENCE; any other tag fails the parse.
      if (tag == 4) {
         this.salt = reader.readOctetString();
      } else {
         if (tag != 48) {
            throw new AsnException(446, "CAsnPBKDF2Params: parse failed");
         }

         this.prf.decode(reader);
      }

      this.iterations = reader.readInteger();
      if (reader.peekTag() == 2) {
         this.keyLength = reader.readInteger();
      }

      if (reader.peekTag() == 48) {
         this.defaultPrf.decode(reader);
      } else {
         // An absent PRF is filled with the default identifier, so callers always see one after
         // decoding.
         this.defaultPrf.algorithmOid = "1.2.840.113549.2.7";
         this.defaultPrf.parameters = null;
      }

      reader.exitSequence();
   }

   public void encode(AsnBuilder builder) {
      builder.beginSequence();
      if (this.salt != null) {
         builder.writeOctetString(this.salt);
      } else {
         if (this.prf.algorithmOid.length() <= 0) {
            throw new AsnException(446, "CAsnPBKDF2Params: build failed");
         }

         this.prf.encode(builder);
      }

      builder.writeInteger(this.iterations);
      if (this.keyLength >= 0) {
         builder.writeInteger(this.keyLength);
      }

      // The PRF is written only when set and not the default, mirroring the default that decode
      // fills in.
      if (this.defaultPrf.algorithmOid.length() != 0 && !this.defaultPrf.algorithmOid.equals("1.2.840.113549.2.7")) {
         this.defaultPrf.encode(builder);
      }

      builder.endSequence();
   }
}
