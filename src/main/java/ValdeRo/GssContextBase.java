/*
 * Builds and reads GSS per-message tokens made of a wrapper, a token header, an 8-byte encrypted
 * sequence field and a checksum. For sending, the first constructor takes crypto settings and a
 * sequence number from the context, a subclass calls buildChecksum, and writeTo then serializes
 * the parts in order. For receiving, the second constructor parses the same parts, verifyChecksum
 * recomputes and compares the checksum and decrypts the sequence field, and only then can
 * getSequenceNumber read it. The checksum scheme follows the header's signing algorithm value: an
 * MD5 digest, an HMAC-MD5 scheme keyed by the context subkey, or an error.
 */
package ValdeRo;

abstract class GssContextBase
{
    public static final byte[] ZERO_BYTES;
    public GssApiToken apiToken;
    public GssTokenHeader tokenHeader;
    public GssContext context;
    public MessageProp msgProp;
    public int tokenType;
    public byte[] checksum;
    public byte[] encryptedSeq;
    public byte[] seqBytes;
    private boolean established;
    protected int seqNum;
    protected GssCrypto cryptoProps;
    
    /**
     * The sequence number is fetched once here and reused later by buildChecksum when it fills the
     * sequence field.
     */
    protected GssContextBase(final int tokenType, final GssContext context, final MessageProp msgProp) {
        this.apiToken = null;
        this.tokenHeader = null;
        this.msgProp = null;
        this.tokenType = 0;
        this.checksum = null;
        this.encryptedSeq = null;
        this.seqBytes = null;
        this.established = true;
        this.tokenType = tokenType;
        this.msgProp = msgProp;
        this.context = context;
        this.established = context.isEstablished();
        this.cryptoProps = context.getCryptoProps();
        this.seqNum = context.nextSeqNum();
    }
    
    /**
     * Parts are read in wire order: wrapper, header, 8 encrypted sequence bytes, then a checksum
     * whose length depends on the context's etype.
     */
    protected GssContextBase(final byte[] array, final GssContext context, final MessageProp msgProp) throws Exception {
        this.apiToken = null;
        this.tokenHeader = null;
        this.msgProp = null;
        this.tokenType = 0;
        this.checksum = null;
        this.encryptedSeq = null;
        this.seqBytes = null;
        this.established = true;
        this.msgProp = msgProp;
        this.context = context;
        this.cryptoProps = context.getCryptoProps();
        final PacketReader packetReader = new PacketReader(array);
        this.apiToken = new GssApiToken(packetReader);
        if (!this.established) {
            msgProp.a(false);
        }
        this.tokenHeader = new GssTokenHeader(packetReader, msgProp);
        this.encryptedSeq = packetReader.b(8);
        // Uses the same etype-based checksum size that getHeaderLength adds, so reading and
        // writing agree on the field width.
        this.checksum = packetReader.b(GssCrypto.a(context.getEType()));
    }
    
    /**
     * encryptedSeq and checksum must already be set by buildChecksum or by parsing; the header is
     * rebuilt from the current msgProp before it is written.
     */
    public void writeTo(final PacketBuffer packetBuffer) throws Exception {
        final GssApiToken token = new GssApiToken(this.getHeaderLength() + this.getBodyLength());
        this.tokenHeader = new GssTokenHeader(513, this.msgProp, this.cryptoProps);
        token.writeTo(packetBuffer);
        this.tokenHeader.a(packetBuffer);
        packetBuffer.a(this.encryptedSeq);
        packetBuffer.a(this.checksum);
    }
    
    protected abstract int getBodyLength();

    /**
     * Returns the length of the token's data part (confounder, data and padding).
     */
    protected int getDataLength() {
        return this.getBodyLength();
    }
    
    /**
     * Fixed 16 bytes plus the checksum length for the context's etype.
     */
    protected int getHeaderLength() throws SqlException {
        return 16 + GssCrypto.a(this.context.getEType());
    }
    
    /**
     * seqBytes is only set by verifyChecksum or buildChecksum, so one of them must run first.
     * Etype 23 is read with a different decoder than other etypes, matching the two encoders in
     * buildChecksum.
     */
    public int getSequenceNumber() throws Exception {
        int n = 0;
        if (this.context.getEType() == 23) {
            n = PacketReader.i(this.seqBytes, 0);
        }
        else {
            n = PacketReader.f(this.seqBytes, 0);
        }
        return n;
    }
    
    /**
     * A checksum mismatch throws, while a wrong sequence-field filler only returns false.
     */
    protected boolean verifyChecksum(final byte[] extraHeader, final byte[] data, final int offset, final int length, final byte[] trailer) throws Exception {
        final byte[] computedChecksum = this.computeChecksum(extraHeader, data, offset, length, trailer);
        if (!GssCrypto.a(computedChecksum, this.checksum)) {
            throw ErrorFactory.a(new ErrorMessage("GSS Checksum verify failed."));
        }
        // The computed checksum, not the received one, is passed as key material to decrypt the
        // sequence field; after the comparison above both are equal.
        this.seqBytes = this.cryptoProps.a(computedChecksum, this.encryptedSeq, 0, 8);
        // bytes 4 to 7 of the decrypted sequence field must all be 0xFF
        if (this.seqBytes[4] == -1 && this.seqBytes[5] == -1 && this.seqBytes[6] == -1 && this.seqBytes[7] == -1) {
            return true;
        }
        return false;
    }
    
    /**
     * The header must be built before computeChecksum, which reads the header's bytes and
     * algorithm fields.
     */
    protected void buildChecksum(final byte[] extraHeader, final byte[] data, final int offset, final int length, final byte[] trailer) throws Exception {
        this.msgProp.a(0);
        if (!this.established) {
            this.msgProp.a(false);
        }
        this.tokenHeader = new GssTokenHeader(513, this.msgProp, this.cryptoProps);
        this.checksum = this.computeChecksum(extraHeader, data, offset, length, trailer);
        this.seqBytes = new byte[8];
        if (this.context.getEType() == 23) {
            PacketBuffer.d(this.seqBytes, 0, this.seqNum);
        }
        else {
            PacketBuffer.b(this.seqBytes, 0, this.seqNum);
        }
        // The sequence field is encrypted with the checksum, so the checksum has to be computed
        // first.
        this.encryptedSeq = this.cryptoProps.b(this.checksum, this.seqBytes, 0, 8);
    }
    
    /**
     * With an extraHeader, the checksummed header is the token header bytes followed by
     * extraHeader; otherwise the header bytes alone.
     */
    private byte[] computeChecksum(final byte[] extraHeader, final byte[] data, final int offset, final int length, final byte[] trailer) throws Exception {
        final byte[] headerBytes = this.tokenHeader.d;
        byte[] header = headerBytes;
        if (extraHeader != null) {
            header = new byte[headerBytes.length + extraHeader.length];
            System.arraycopy(headerBytes, 0, header, 0, headerBytes.length);
            System.arraycopy(extraHeader, 0, header, headerBytes.length, extraHeader.length);
        }
        return this.checksumForAlgorithm(this.tokenHeader.b, header, trailer, data, offset, length, this.tokenHeader.a);
    }
    
    private byte[] checksumForAlgorithm(final int algorithm, final byte[] header, final byte[] trailer, final byte[] data, final int offset, final int length, final int sealAlgorithm) throws Exception {
        switch (algorithm) {
            // Digests header, then the data slice, then the trailer when present.
            case 0: {
                final PacketBuffer packetBuffer = new PacketBuffer();
                packetBuffer.a(header);
                packetBuffer.a(data, offset, length);
                if (trailer != null) {
                    packetBuffer.a(trailer);
                }
                return CipherUtil.b("MD5", packetBuffer.b());
            }
            // These two signing algorithm values are rejected with an error naming the value.
            case 512:
            case 1024: {
                final PacketBuffer packetBuffer = new PacketBuffer();
                packetBuffer.c(algorithm);
                throw ErrorFactory.a(new ErrorMessage("Deprecate encrypt type. (SGN ALG [" + StringUtils.d(packetBuffer.b()) + "])"));
            }
            case 4352: {
                byte[] input;
                int inputLength;
                int inputOffset;
                // With nothing to prepend or append, the caller's array and offset are used
                // directly and no copy is made.
                if (header == null && trailer == null) {
                    input = data;
                    inputLength = length;
                    inputOffset = offset;
                }
                else {
                    // For example, an 8-byte header, 20 data bytes and no trailer give a 28-byte
                    // input with the data starting at position 8.
                    inputLength = ((header != null) ? header.length : 0) + length + ((trailer != null) ? trailer.length : 0);
                    input = new byte[inputLength];
                    int position = 0;
                    if (header != null) {
                        System.arraycopy(header, 0, input, 0, header.length);
                        position = header.length;
                    }
                    System.arraycopy(data, offset, input, position, length);
                    position += length;
                    if (trailer != null) {
                        System.arraycopy(trailer, 0, input, position, trailer.length);
                    }
                    inputOffset = 0;
                }
                // The key usage is 23 unless the seal algorithm is 257, in which case it is 15.
                int keyUsage = 23;
                if (sealAlgorithm == 257) {
                    keyUsage = 15;
                }
                final byte[] digest = this.rc4HmacChecksum(this.context.getSubKey(), keyUsage, input, inputOffset, inputLength);
                final byte[] result = new byte[8];
                // Only the first 8 bytes of the 16-byte HMAC result form the token checksum.
                System.arraycopy(digest, 0, result, 0, result.length);
                return result;
            }
            default: {
                return data;
            }
        }
    }
    
    /**
     * Two HMAC-MD5 steps: a signing key is derived from the key and the zero-terminated label,
     * then that key is applied to the MD5 digest of the 4 usage bytes followed by the data slice.
     */
    private byte[] rc4HmacChecksum(final byte[] key, final int keyUsage, final byte[] data, final int offset, final int length) throws Exception {
        byte[] signingKey;
        try {
            final byte[] label = StringUtils.ak("signaturekey");
            // the label is used with a trailing zero byte
            final byte[] terminatedLabel = new byte[label.length + 1];
            System.arraycopy(label, 0, terminatedLabel, 0, label.length);
            signingKey = ConfigParser.a("HMACMD5", key, terminatedLabel);
        }
        catch (Exception ex) {
            throw ErrorFactory.c(ex, new ErrorMessage("Calculate rc4hmac Checkum Failed!"));
        }
        final byte[] intToBytes = this.intToBytes(keyUsage);
        final PacketBuffer packetBuffer = new PacketBuffer();
        packetBuffer.a(intToBytes);
        packetBuffer.a(data, offset, length);
        final byte[] a2 = ConfigParser.a("HMACMD5", signingKey, CipherUtil.b("MD5", packetBuffer.b()));
        final int length2 = a2.length;
        // Longer results are cut to 16 bytes and shorter ones raise an error.
        if (length2 == 16) {
            return a2;
        }
        if (length2 > 16) {
            final byte[] array5 = new byte[16];
            System.arraycopy(a2, 0, array5, 0, array5.length);
            return array5;
        }
        throw ErrorFactory.a(new ErrorMessage("rc4hmac: checksum size too short: " + length2 + "; expecting : 16"));
    }
    
    /**
     * Encodes the mapped usage little-endian, so 13 becomes 0x0D, 0x00, 0x00, 0x00.
     */
    private byte[] intToBytes(final int n) {
        final int mapChecksumSize = this.mapChecksumSize(n);
        final byte[] array = new byte[4];
        array[0] = (byte)(mapChecksumSize & 0xFF);
        array[1] = (byte)(mapChecksumSize >> 8 & 0xFF);
        array[2] = (byte)(mapChecksumSize >> 16 & 0xFF);
        array[3] = (byte)(mapChecksumSize >> 24 & 0xFF);
        return array;
    }
    
    /**
     * Usages 3 and 9 become 8, 23 becomes 13, and any other value passes through; from
     * checksumForAlgorithm, 23 becomes 13 and 15 stays 15.
     */
    private int mapChecksumSize(final int n) {
        switch (n) {
            case 3:
            case 9: {
                return 8;
            }
            case 23: {
                return 13;
            }
            default: {
                return n;
            }
        }
    }
    
    static {
        // Eight zero bytes, the same width as the sequence field.
        ZERO_BYTES = new byte[8];
    }
}
