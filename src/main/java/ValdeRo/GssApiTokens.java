/*
 * Builds the reply tokens for a Kerberos GSS-API exchange whose framing is assembled by hand.
 * unwrapToken reads the first inbound byte and, for 0x60 tokens, the two bytes at offsets 15 and
 * 16. It passes 0x05 tokens to buildApRequest, which has the configuration compute a checksum. It
 * passes wrap tokens to buildWrappedToken or unwrapInitToken, which check the inbound checksum and
 * sequence number and build a new token with the client subkey. readApReply hands the AP-REP body
 * to the configuration and builds a GssContext from the values the configuration reports back. The
 * hash and cipher steps run through the private helpers at the end, and the only shared state is
 * the constant byte arrays.
 */
package ValdeRo;

import java.io.IOException;

// ---------------------------------------------------------------------------
// GssApiTokens — hand-constructed GSS-API / Kerberos tokens.
//
// The driver builds and verifies the KRB5 framing by hand:
//   - tokens starting with 0x05 get the realm, a timestamp and a checksum
//     appended (buildApRequest).
//   - wrap tokens are checked (checksum and sequence number) and answered
//     with a new wrap token (buildWrappedToken, unwrapInitToken).
// ---------------------------------------------------------------------------
public final class GssApiTokens
{
    /**
     * Eight-byte block passed as the IV to the cipher steps in buildWrappedToken that follow the
     * first decryption.
     */
    private static final byte[] zeroBytes = {
        // 8 bytes of zeroes
        0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00
    };

    /**
     * Written straight after the tag and length byte in both wrap-token builders. Its 11 bytes
     * match the 11 that unwrapInitToken skips after the first two.
     */
    private static final byte[] kerberosOid = {
        0x06,0x09,0x2a,(byte)0x86,0x48,(byte)0x86,(byte)0xf7,0x12,0x01,0x02,0x02
    };

    // Size of each pad block. Indexing by size gives the right pad block.
    private static final byte[][] padBlocks = {
          null              // 0 byte
        , { 0x01 }          // 1 byte
        , { 0x02, 0x02 }    // 2 bytes
        , { 0x03, 0x03, 0x03 }
        , { 0x04, 0x04, 0x04, 0x04 }
        , { 0x05, 0x05, 0x05, 0x05, 0x05 }
        , { 0x06, 0x06, 0x06, 0x06, 0x06, 0x06 }
        , { 0x07, 0x07, 0x07, 0x07, 0x07, 0x07, 0x07 }
        , { 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08 }};

    /**
     * First two bytes after the OID in every wrap token built here, and the pair buildWrappedToken
     * checks at offsets 13 and 14.
     */
    private static final byte[] tokenIdBytes = { 0x02,0x01 };
    /**
     * At offsets 15-16 of a 0x60 token this pair routes the token to buildWrappedToken. The same
     * pair is written back into that method's checksum input and reply.
     */
    private static final byte[] noFlags = { 0x00,0x00 };
    /**
     * At offsets 15-16 this pair routes a 0x60 token to unwrapInitToken, and that method writes it
     * into its reply.
     */
    private static final byte[] acceptorFlags = { 0x11,0x00 };
    private static final byte[] negFlags = { (byte)0xff,(byte)0xff };
    /**
     * A zero pair at offsets 17-18 marks the payload of an inbound wrap token as encrypted.
     */
    private static final byte[] zeroPairB = { 0x00,0x00 };
    private static final byte[] negFlagsB = { (byte)0xff,(byte)0xff };
    /**
     * Prefix of every MIC input built by computeMicKey. A confounder is appended after it when one
     * is given.
     */
    private static final byte[] signHeader = { 0x02,0x01,0x11,0x00,(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff };
    /**
     * Follows the confounder in both reply builders and is counted in their data lengths.
     */
    private static final byte[] sealHeader = { 0x01,0x00,0x00,0x00 };

    // -----------------------------------------------------------------------
    // unwrapToken — inspect an inbound token and build the token to send
    // back. Tokens starting with 0x05 are extended by buildApRequest; wrap
    // tokens are checked and answered with a new wrap token.
    // -----------------------------------------------------------------------
    public static byte[] unwrapToken(byte[] inToken, byte[] clientSubkey, byte[] clientPrivateSubkey,
                                     KerberosLoginConfig config, String realm) throws Exception {
        // Generate GSS-API response (output token):
        if (inToken[0] == (byte) 0x05) {
            // inToken must hold at least one byte, and a 0x60 token at least 17, or the indexing
            // throws.
            return GssApiTokens.buildApRequest(inToken, config, realm);
        }
        if (inToken[0] == (byte) 0x60) {
            if (inToken[15] == noFlags[0] && inToken[16] == noFlags[1]) {
                return GssApiTokens.buildWrappedToken(inToken, clientSubkey, clientPrivateSubkey);
            }
            if (inToken[15] == acceptorFlags[0] && inToken[16] == acceptorFlags[1]) {
                return GssApiTokens.unwrapInitToken(inToken, clientSubkey, clientPrivateSubkey);
            }
        }
        // Any other first byte or flag pair yields an empty array rather than an exception.
        return new byte[0];
    }

    // -----------------------------------------------------------------------
    // readApReply — parse the AP-REP and build the security context from the
    // values the configuration reports.
    // -----------------------------------------------------------------------
    public static GssContext readApReply(byte[] data, KerberosLoginConfig config, String realm,
                                         int encType, Logger2 logger) throws Exception {
        // The first byte is the application code and the second is the length byte.
        PacketSource rd = new PacketReader(data);
        rd.readByte(); // App-Code
        int length_short = rd.readByte();

        // The AP-REP body starts after a 15-byte header. When the length byte is 128 or more, its
        // low four bits are added; e.g. 0x82 gives 15 + 2 = 17.
        int headerLength = 15;
        if (length_short >= 128)
            headerLength += (length_short & 0x0f);

        // data shorter than headerLength gives a negative length, which copyRange cannot allocate.
        byte[] reply = copyRange(data, headerLength, data.length - headerLength);

        // The reply is sent as Base64 text. Configuration failures are rethrown through
        // ExceptionWrapper.
        try {
            config.process("ParseAPRep=" + StringUtils.encodeBase64(reply));
        } catch (SqlConnectionException ex) {
            throw ExceptionWrapper.wrap(ex);
        }

        // These three values are read back after the ParseAPRep call, so that call must come
        // first. The type and sequence number are parsed with 0 given as the default.
        byte[] subkey = StringUtils.decodeBase64(
                config.process("Base64SubKey"));
        int etype = StringUtils.parseInt(
                config.process("APEType"),
                        0);
        int seqnr = StringUtils.parseInt(
                config.process("ApReqSequenceNumber"),
                        0);

        // Both the type reported by the reply and the caller's encType go into the context.
        return new GssContext(etype, subkey, seqnr, realm, encType, logger);
    }

    // -----------------------------------------------------------------------
    // buildApRequest — copy the token body, append the realm, a timestamp
    // and a checksum computed by the configuration.
    // -----------------------------------------------------------------------
    private static byte[] buildApRequest(byte[] inToken, KerberosLoginConfig config,
                                         String realm) throws Exception {
        // The leading short of the token must equal this value. It is also written as the leading
        // short of the hash input and of the output.
        int ApappTag = 1284;
        int TagByte1 = 255;
        int TagByte2 = 0;

        boolean confidential = false;

        try {
            PacketSource gss_rd = new PacketReader(inToken);
            int tokenType = gss_rd.readShort(); // Tag

            // Bit 0x02 of the third byte marks a confidential token. Such a token is rejected, as
            // is any other leading tag.
            if ((gss_rd.readByte() & 0x02) == 0x02)
                confidential = true;

            if (tokenType != ApappTag || confidential)
                throw ExceptionWrapper.wrap(new ErrorMessage(
                              "Unsupported GSS Token Type : [" + tokenType + "]"));

            // Skips one byte, reads l1 and skips one more short. l1 is the number of trailing
            // bytes left out of the copied body.
            gss_rd.readByte();
            int l1 = gss_rd.readShort();
            gss_rd.readShort();

            // The body runs from offset 16 to l1 bytes before the end; e.g. a 100-byte token with
            // l1 = 20 copies 64 bytes.
            int tstLen = inToken.length - 16 - l1;

            PacketBuffer gss_wr = new PacketBuffer();
            gss_wr.write(inToken, 16, tstLen);

            // A null or empty realm adds nothing.
            byte[] krbRealm = new byte[0];
            if (realm != null && realm.length() > 0)
                krbRealm = StringUtils.toBytes(realm, "utf-8");

            gss_wr.write(krbRealm);
            // tstLen now covers the body and the realm, which form the prefix of hashInput later
            // copied into the output.
            tstLen += krbRealm.length;

            // The eight header bytes and the timestamp complete the hash input, so the checksum
            // covers the body, realm, header and time.
            gss_wr.writeShort(ApappTag);
            gss_wr.writeByte(TagByte2);
            gss_wr.writeByte(TagByte1);
            gss_wr.writeInt(0); // APP Flags
            // cts is taken once and written to both the hashed data and the output, so the two
            // match.
            long cts = System.currentTimeMillis();
            gss_wr.writeLong(cts);

            // The hash input is encoded by HashHelper.encode and sent as text to the
            // configuration, and the text reply is decoded back to bytes.
            byte[] hashInput = gss_wr.toByteArray();

            // Calculate Check Sum
            byte[] checkSum = HashHelper.decode(StringUtils.toBytes(
            	      config.process("GSSCalcChecksum=24," + StringUtils.fromBytes(HashHelper.encode(hashInput, false), "utf-8")), "utf-8"));

            // The buffer is reused. The output holds the header, the checksum length, a zero
            // short, the timestamp, the body and realm, then the checksum. The header and
            // timestamp at the tail of hashInput are not copied.
            gss_wr.reset();
            gss_wr.writeShort(ApappTag);
            gss_wr.writeByte(TagByte2);
            gss_wr.writeByte(TagByte1);
            gss_wr.writeShort(checkSum.length);
            gss_wr.writeShort(TagByte2);
            gss_wr.writeLong(cts);
            gss_wr.write(hashInput, 0, tstLen);
            gss_wr.write(checkSum);
            byte[] out = gss_wr.toByteArray();
            return out;
        } catch (IOException ex) {
            throw ExceptionWrapper.wrap(ex);
        }
    }

    // -----------------------------------------------------------------------
    // buildWrappedToken — unwrap an inbound wrap token, optionally decrypt,
    // verify the checksum, and re-wrap for submission.
    // -----------------------------------------------------------------------
    private static byte[] buildWrappedToken(byte[] inToken, byte[] clientSubkey, byte[] clientPrivateSubkey) throws Exception {
        // Byte 1 must equal the total length minus two, so the whole token length has to fit in
        // that one byte.
        if (inToken[1] != (inToken.length - 2))
            throw ExceptionWrapper.wrap(new ErrorMessage(
                          "GSSAPI: Incorrect GSS Mechanism token data length : " + (inToken.length - 2)));

        if (inToken[0] != 0x60)
            throw ExceptionWrapper.wrap(new ErrorMessage(
                          "GSSAPI: Incorrect token identifiers : " + inToken[0]));

        if (inToken[13] != tokenIdBytes[0] &&
            inToken[14] != tokenIdBytes[1])
            throw ExceptionWrapper.wrap(new ErrorMessage(
                          "GSSAPI: Unsupported GSS token type : [" + inToken[13] + "][" + inToken[14] + "]"));

        if (inToken[15] != noFlags[0] ||
            inToken[16] != noFlags[1])
            throw ExceptionWrapper.wrap(new ErrorMessage(
                          "GSSAPI: Unsupported checksum algorithm : [" + inToken[15] + "][" + inToken[16] + "]"));

        // Bytes 17-18 choose how the payload is handled. A zero pair means it is decrypted first.
        // The 0xff pair, and any other pair, leave it as it is.
        boolean dataEncClientToServer = false;

        if (inToken[17] == negFlags[0] &&
            inToken[18] == negFlags[1])
            dataEncClientToServer = false;
        else
        if (inToken[17] == zeroPairB[0] &&
            inToken[18] == zeroPairB[1])
            dataEncClientToServer = true;

        // One CipherEngine serves every step. Its key and IV stay set until they are changed, so
        // the order of the setter calls below matters.
        CipherEngine crypto = new CipherEngine();

        // Decrypt the sequence number
        crypto.setMode(0);
        crypto.setAlgorithm(2);
        crypto.setKey(clientSubkey);
        // The eight bytes at offsets 29-36 act as the IV for decrypting the eight bytes at offsets
        // 21-28.
        crypto.setIv(new byte[] { inToken[29], inToken[30], inToken[31], inToken[32], inToken[33], inToken[34], inToken[35], inToken[36] });
        crypto.setInput(inToken, 21, 8);
        crypto.decrypt();
        byte[] checksumVal = crypto.getOutput();

        // Only the first four decrypted bytes are kept. This value is encrypted into the reply's
        // checksum field further down.
        checksumVal[4] = 0;
        checksumVal[5] = 0;
        checksumVal[6] = 0;
        checksumVal[7] = 0;

        byte[] ecipherInput = null;
        int ecipherInputOffset = 0;
        // The payload starts at offset 37; a shorter token makes this length negative.
        int ecipherInputLength = inToken.length - 37;

        if (dataEncClientToServer)
        {
            // The payload key is the client subkey with every byte XORed with 0xf0, used with the
            // zero IV.
            byte[] seqNrKey = new byte[clientSubkey.length];
            for (int i = 0; i < clientSubkey.length; i++)
                seqNrKey[i] = (byte)(clientSubkey[i] ^ (byte)0xf0);

            crypto.setKey(seqNrKey);
            crypto.setIv(zeroBytes);

            byte[] data = new byte[inToken.length - 37];
            System.arraycopy(inToken, 37, data, 0, data.length);

            crypto.setInput(data, 0, data.length);
            crypto.decrypt();
            ecipherInput = crypto.getOutput();
        }
        else
        {
            // Unencrypted payload is read in place from offset 37.
            ecipherInput = inToken;
            ecipherInputOffset = 37;
            ecipherInputLength = inToken.length - 37;
        }

        // The checksum input is the token ID, the zero pair, the inbound bytes 17-18, the 0xff
        // pair and the payload.
        PacketBuffer wr = new PacketBuffer();
        wr.write(tokenIdBytes);
        wr.write(noFlags);
        wr.write(inToken, 17, 2);
        wr.write(negFlagsB);
        wr.write(ecipherInput,ecipherInputOffset,ecipherInputLength);

        byte[] bInput = wr.toByteArray();
        // The digest is encrypted under the client subkey and the zero IV. Bytes 8-15 of the
        // result must equal bytes 29-36 of the token.
        byte[] md = md5Digest(bInput, 0, bInput.length);

        crypto.setKey(clientSubkey);
        crypto.setIv(zeroBytes);
        crypto.setInput(md, 0, md.length);
        crypto.encrypt();
        byte[] w = crypto.getOutput();

        if (PacketSource.readLong(inToken, 29) != PacketSource.readLong(w,8))
            throw ExceptionWrapper.wrap(new ErrorMessage(
                          "GSSAPI : CheckSum check error."));

        wr = new PacketBuffer();

        wr.write(tokenIdBytes);
        wr.write(noFlags);
        wr.write(negFlags);
        wr.write(negFlagsB);
        // Eight random bytes serve as the confounder. The same bytes appear in both the hashed
        // data and the final token.
        byte confounder[] = ConfigParser.randomBytes(8);
        wr.write(confounder);
        wr.write(sealHeader);

        // dataLength picks the pad; e.g. 8 + 4 + a 16-byte subkey = 28, and 28 % 8 = 4 gives
        // padBlocks[4].
        int dataLength = confounder.length + sealHeader.length;

        if (clientPrivateSubkey != null &&
            clientPrivateSubkey.length != 0)
        {
            wr.write(clientPrivateSubkey);
            dataLength += clientPrivateSubkey.length;
        }

        wr.write(padBlocks[8 - (dataLength % 8)]);

        byte[] mdInput = wr.toByteArray();
        byte[] md2 = md5Digest(mdInput, 0, mdInput.length);

        // The key and IV are still the client subkey and the zero block set for the checksum step.
        crypto.setInput(md2, 0, md2.length);
        crypto.encrypt();

        byte[] encryptedSeqNum = crypto.getOutput();
        // Bytes 8-15 of the encrypted digest become the sequence field of the reply.
        byte[] seqNum = copyRange(encryptedSeqNum, 8, 8);

        // The truncated value from the first decryption is encrypted under the same key and IV.
        crypto.setInput(checksumVal, 0, checksumVal.length);
        crypto.encrypt();

        wr = new PacketBuffer();

        wr.writeByte(0x60); // Tag
        // mdInput already holds the eight header bytes. If the encrypted checksum is eight bytes,
        // 0x1b covers the 11-byte OID and the two eight-byte fields: 11 + 8 + 8 = 27.
        wr.writeByte(0x1b + mdInput.length); // length
        wr.write(kerberosOid);

        wr.write(tokenIdBytes);
        wr.write(noFlags);
        wr.write(negFlags);
        wr.write(negFlagsB);

        wr.write(crypto.getOutput());
        wr.write(seqNum);

        // The confounder, seal header, optional subkey and pad repeat exactly what was hashed into
        // md2.
        wr.write(confounder);
        wr.write(sealHeader);

        if (clientPrivateSubkey != null &&
            clientPrivateSubkey.length != 0)
        {
            wr.write(clientPrivateSubkey);
        }

        wr.write(padBlocks[8 - (dataLength % 8)]);

        byte[] finalToken = wr.toByteArray();

        return finalToken;
    }

    // -----------------------------------------------------------------------
    // unwrapInitToken — verify an inbound wrap token with acceptor flags and
    // its sequence number, then build the reply wrap token.
    // -----------------------------------------------------------------------
    private static byte[] unwrapInitToken(byte[] inToken, byte[] clientSubkey, byte[] clientPrivateSubkey) throws Exception {
        // The fields read or skipped come to 21 bytes, followed by three eight-byte fields, so the
        // payload runs from offset 45 to the end.
        PacketSource rd = new PacketReader(inToken);

        byte[] TypeID = rd.readBytes(1);  // Type ID in
        rd.readBytes(1);   // GSS-KRB5 specific Token ID
        rd.readBytes(11);  // GSS-KRB5 Proto OID

        rd.readBytes(2);   // Token ID in
        rd.readBytes(2);   // Krb5 Signature
        rd.readBytes(2);   // Krb5_key_id
        rd.readBytes(2);

        byte[] AcceptorSeqNum = rd.readBytes(8);  // Acceptor Seq Num
        byte[] checkSumVal = rd.readBytes(8);
        byte[] Confounder = rd.readBytes(8);
        byte[] iStr = rd.readBytes(inToken.length - 45);

        // Verify Check Sum
        verifyChecksum(Confounder, iStr, 0, iStr.length, null, AcceptorSeqNum, checkSumVal, clientSubkey);

        // The acceptor sequence number is decoded with a key derived from the inbound checksum.
        // Its last four bytes are cleared before it is re-encoded for the reply.
        byte[] encryptedSeqNum = encryptSeqNumber(checkSumVal, AcceptorSeqNum, clientSubkey);
        encryptedSeqNum[4] = 0;
        encryptedSeqNum[5] = 0;
        encryptedSeqNum[6] = 0;
        encryptedSeqNum[7] = 0;

        // Here the confounder is the current time written as eight bytes.
        byte[] confounder = StringSplitter.toBytes(System.currentTimeMillis(), 8);
        // metaData is the seal header plus the optional private subkey. The reply MIC covers the
        // sign header, confounder, metaData and one pad byte.
        byte[] metaData = sealHeader;

        int dataLength = sealHeader.length;

        if (clientPrivateSubkey != null &&
            clientPrivateSubkey.length != 0)
        {
            metaData = new byte[dataLength + clientPrivateSubkey.length];
            System.arraycopy(sealHeader, 0, metaData, 0, dataLength);
            System.arraycopy(clientPrivateSubkey, 0, metaData, dataLength, clientPrivateSubkey.length);
        }

        // Calculate Check Sum
        byte[] krb5CheckSum = computeMicKey(confounder, metaData, 0, metaData.length, padBlocks[1], clientSubkey);

        // The new sequence field is encrypted with a key derived from the new checksum.
        byte[] encryptedSeqNum2 = encryptSeqNumberRc4(krb5CheckSum, encryptedSeqNum, clientSubkey);

        // Length byte after TypeID: 43 fixed bytes (OID 11, header 8, three eight-byte fields),
        // plus the seal header, one pad byte and the optional subkey; e.g. 43 + 4 + 1 + 16 = 64.
        int tempLen = 43 + sealHeader.length + 1;

        if (clientPrivateSubkey != null &&
            clientPrivateSubkey.length != 0)
            tempLen += clientPrivateSubkey.length;

        // Wrap as KRB5
        PacketBuffer wr = new PacketBuffer();
        wr.write(TypeID);
        wr.writeByte(tempLen);
        wr.write(kerberosOid);
        wr.write(tokenIdBytes);
        wr.write(acceptorFlags);
        wr.write(negFlags);
        wr.write(negFlagsB);

        wr.write(encryptedSeqNum2);
        wr.write(krb5CheckSum);
        wr.write(confounder);
        wr.write(sealHeader);

        if (clientPrivateSubkey != null &&
            clientPrivateSubkey.length != 0)
            wr.write(clientPrivateSubkey);

        // This reply always ends with a single pad byte, whatever its payload length.
        wr.write(padBlocks[1]);
        return wr.toByteArray();
    }

    // -----------------------------------------------------------------------
    // verifyChecksum — verify the wrapped-token MIC and sequence number.
    // -----------------------------------------------------------------------
    private static void verifyChecksum(byte[] pBlockVal, byte[] idxData, int time, int seqNrA, byte[] ed,
                                       byte[] krb5, byte[] hSum, byte[] wp) throws Exception {
        // The first eight bytes of the computed MIC must equal hSum. Then krb5 is decoded with a
        // key derived from hSum, and its bytes 4-7 must all be 0xff.
        byte[] w = computeMicKey(pBlockVal, idxData, time, seqNrA, ed, wp);

        if (PacketSource.readLong(w,0) != PacketSource.readLong(hSum,0))
          throw ExceptionWrapper.wrap(new ErrorMessage(
                        "GSSAPI : CheckSum check error."));

        byte[] w2 = encryptSeqNumber(hSum, krb5, wp);

        if (((w2[4] & 0xff) != 0xff) ||
            ((w2[5] & 0xff) != 0xff) ||
            ((w2[6] & 0xff) != 0xff) ||
            ((w2[7] & 0xff) != 0xff))
          throw ExceptionWrapper.wrap(new ErrorMessage(
                        "GSSAPI : Sequence number check error."));
    }

    // -----------------------------------------------------------------------
    // Static helpers.
    // -----------------------------------------------------------------------
    private static byte[] copyRange(byte[] iStr, int time, int seqNrA) {
        // Returns seqNrA bytes starting at offset time. Bad offsets or lengths throw from the
        // allocation or from System.arraycopy.
        byte[] fV = new byte[seqNrA];
        System.arraycopy(iStr,
                         time,
                         fV,
                         0,
                         seqNrA);
        return fV;
    }

    private static byte[] computeMicKey(byte[] pBlockVal, byte[] idxData, int time, int seqNrA, byte[] ed, byte[] wp) throws Exception {
        // Without pBlockVal the shared signHeader array is passed on directly; it is only read.
        // Otherwise pBlockVal is appended to a copy.
        byte[] signData = signHeader;

        if (pBlockVal != null)
        {
            signData = new byte[signHeader.length + pBlockVal.length];
            System.arraycopy(signHeader, 0, signData, 0,                 signHeader.length);
            System.arraycopy(pBlockVal,  0, signData, signHeader.length, pBlockVal.length);
        }

        return computeMicBytes(signData, ed, idxData, time, seqNrA, wp);
    }

    private static byte[] computeMicBytes(byte[] iV, byte[] si, byte[] idxData, int time, int seqNrA,
                                          byte[] wp) throws Exception {
        // If both iV and si are null, the whole idxData array is signed and time and seqNrA are
        // ignored. Otherwise the data is iV, then seqNrA bytes of idxData starting at time, then
        // si.
        byte[] data = idxData;

        if (iV != null ||
            si != null)
        {
            int len = 0;

            if (iV != null)
                len += iV.length;

            len += seqNrA;

            if (si != null)
                len += si.length;

            data = new byte[len];
            int offset = 0;

            if (iV != null)
            {
                System.arraycopy(iV, 0, data, 0, iV.length);
                offset = iV.length;
            }

            System.arraycopy(idxData, time, data, offset, seqNrA);
            offset += seqNrA;

            if (si != null)
                System.arraycopy(si, 0, data, offset, si.length);
        }

        byte[] hmac = signedChecksum(wp, data);

        // Only the first eight bytes are kept. An empty result from signedChecksum makes the copy
        // throw.
        byte[] output = new byte[8];
        System.arraycopy(hmac, 0, output, 0, output.length);
        return output;
    }

    // -----------------------------------------------------------------------
    // Checksum and sequence-number primitives ("signaturekey" derivation).
    // -----------------------------------------------------------------------
    private static byte[] signedChecksum(byte[] key, byte[] data) throws Exception {
        byte[] ko = null;
        byte[] signConst = StringUtils.toBytes("signaturekey", "utf-8");

        // ko is the label bytes plus one trailing zero byte, and it is the data for the first
        // keyed hash.
        ko = new byte[signConst.length + 1];
        System.arraycopy(signConst, 0, ko, 0, signConst.length);

        byte[] hko1 = hmacMd5(key, ko);

        // The prefix comes from intToLeBytes(23), which maps 23 to 13 and so gives the bytes 13,
        // 0, 0, 0 before data.
        byte[] updated = md5Concat(intToLeBytes(23), data);
        byte[] outputKey = hmacMd5(hko1, updated);

        // A 16-byte result is returned as is and a longer one is cut to 16. A shorter one yields
        // an empty array.
        if (outputKey.length == 16)
            return outputKey;
        else
        if (outputKey.length > 16)
        {
            byte[] key8Bytes = new byte[16];
            System.arraycopy(outputKey, 0, key8Bytes, 0, key8Bytes.length);
            return key8Bytes;
        }

        return new byte[0];
    }

    private static byte[] encryptSeqNumber(byte[] hSum, byte[] krb5, byte[] wp) throws Exception {
        byte[] csval8bytes;

        // Only the first eight bytes of hSum are used, and a shorter hSum makes the copy throw.
        if (hSum.length == 8)
          csval8bytes = hSum;
        else
        {
          csval8bytes = new byte[8];
          System.arraycopy(hSum, 0, csval8bytes, 0, 8);
        }

        // The key comes from two keyed hashes: wp over four zero bytes, then that result over the
        // eight checksum bytes. The stream step then runs over krb5.
        byte[] zeroes = new byte[4];
        byte[] hKey = hmacMd5(wp, zeroes);
        byte[] seqNumKey = hmacMd5(hKey, csval8bytes);
        byte[] i_d_cipher = rc4Decrypt(krb5, seqNumKey);

        return i_d_cipher;
    }

    /**
     * Same key derivation as encryptSeqNumber, but the input goes through rc4Encrypt instead of
     * rc4Decrypt.
     */
    private static byte[] encryptSeqNumberRc4(byte[] hSum, byte[] krb5, byte[] wp) throws Exception {
        byte[] csval8bytes;

        if (hSum.length == 8)
          csval8bytes = hSum;
        else
        {
          csval8bytes = new byte[8];
          System.arraycopy(hSum, 0, csval8bytes, 0, 8);
        }

        byte[] zeroes = new byte[4];
        byte[] hKey = hmacMd5(wp, zeroes);
        byte[] seqNumKey = hmacMd5(hKey, csval8bytes);
        byte[] iDCipher = rc4Encrypt(krb5, seqNumKey);

        return iDCipher;
    }

    private static byte[] hmacMd5(byte[] idxData, byte[] time) throws Exception {
        HashEngine md = new HashEngine();

        md.setAlgorithm(10);
        md.setKey(idxData);
        md.update(time, 0, time.length);
        // The output stays raw because callers use it as a key or compare it byte by byte.
        md.setEncodeOutput(false);
        md.compute();

        return md.getResult();
    }

    private static byte[] md5Digest(byte[] idxData, int time, int seqNrA)
    {
        HashEngine md = new HashEngine();

        // One-shot unkeyed digest over a slice, returned as raw bytes.
        md.setAlgorithm(7);
        md.update(idxData, time, seqNrA);
        md.setEncodeOutput(false);
        md.compute();

        return md.getResult();
    }

    private static byte[] md5Concat(byte[] pBlockVal, byte[] idxData) throws Exception {
        byte[] data = new byte[0];
        HashEngine md = new HashEngine();

        // A null idxData hashes an empty array and ignores pBlockVal.
        if (idxData != null)
        {
            data = new byte[pBlockVal.length +
                            idxData.length];
            System.arraycopy(pBlockVal, 0, data, 0, pBlockVal.length);
            System.arraycopy(idxData, 0, data, pBlockVal.length, idxData.length);
        }

        md.setAlgorithm(7);
        md.setEncodeOutput(false);
        md.update(data);
        md.compute();

        byte[] digest = md.getResult();
        // The digest is trimmed to HashSize when that is smaller. A HashSize that parses to 0
        // gives an empty result.
        int hashSz = StringUtils.parseInt(
                            md.getProperty("HashSize"),
                            0);

        return copyRange(digest, 0,
                         digest.length <= hashSz? digest.length: hashSz);
    }

    private static byte[] rc4Encrypt(byte[] idxData, byte[] time)
    {
        Rc4Engine c = new Rc4Engine();

        // The second argument is the key and the first is the data, with an empty IV.
        c.setKey(time);
        c.setIv(new byte[0]);
        c.setInput(idxData);
        c.encrypt();

        return c.getOutput();
    }

    private static byte[] rc4Decrypt(byte[] idxData, byte[] time)
    {
        Rc4Engine c = new Rc4Engine();

        // Same argument order as rc4Encrypt: time is the key and idxData the input.
        c.setKey(time);
        c.setIv(new byte[0]);
        c.setInput(idxData);
        c.decrypt();

        return c.getOutput();
    }

    private static byte[] intToLeBytes(int buffer_off) {
        // The value is mapped first and then written least significant byte first; e.g. 3 maps to
        // 8 and gives 8, 0, 0, 0.
        buffer_off = mapEncType(buffer_off);
        return new byte[] {(byte)(buffer_off & 0xff),
                           (byte)((buffer_off >> 8) & 0xff),
                           (byte)((buffer_off >> 16) & 0xff),
                           (byte)((buffer_off >> 24) & 0xff)};
    }

    private static int mapEncType(int buffer_off) {
        int encType = buffer_off;

        // 3 and 9 become 8, 23 becomes 13, and every other value passes through unchanged.
        switch (buffer_off)
        {
            case 3 :
            case 9 :
            {
                encType = 8;
            }
            break;

            case 23 :
            {
                encType = 13;
            }
            break;
        }

        return encType;
    }
}
