package ValdeRo;

import java.util.Arrays;

class EtypeHandler
{
  private final static byte[] ZERO_IV8 = new byte[8]; // Used in DES and HMAC/MD5 usages.
  private final static byte[] ZERO_IV16 = new byte[16]; // Used in AES usages.

  private int etype; // Encryption Type.
  private int signAlg; // the signing algorithm.
  private int sealAlg; // the seal/unseal algorithm.
  private byte[] key;

  public EtypeHandler(int _etype, byte[] _key) throws SqlException
  {
    etype = _etype;
    key = _key;

    switch (etype)
    {
      case 1:
      case 3:
        signAlg = 0;
        sealAlg = 0;
        break;
      case 16:
        signAlg = 1024;
        sealAlg = 512;
        break;
      case 23:
        signAlg = 4352;
        sealAlg = 4096;
        break;
      case 17:
      case 18:
        // These types are handled by the checksum methods instead of signing and sealing.
        signAlg = -1; // Unsupported
        sealAlg = -1; // Unsupported
        break;
      default:
        throw ErrorFactory.create(new ErrorBuilder("Unsupported encryption type: " + etype));
    }

  }

  public int getSignAlgorithm()
  {
    return signAlg;
  }

  public int getSealSize(boolean confidential)
  {
    if (!confidential) { return 0xffff; }
    return sealAlg;
  }

  public void unseal(WrapToken token, byte[] cipher, int offset, int len, byte[] plain, int plainOffset)
      throws Exception
  {
    switch (sealAlg)
    {
      case 0:
        unsealDes(token, xorKeyMask(key), cipher, offset, len, plain, plainOffset);
        return;

      case 4096:
        unsealHmac(token, key, cipher, offset, len, plain, plainOffset);
        return;
    }
    throw ErrorFactory.create(new ErrorBuilder("Unsupported seal algorithm: " + sealAlg));
  }

  public void seal(WrapToken token, byte[] confounder, byte[] data, int dstOffset, int dstLen, byte[] checksum, PacketBuffer buf)
      throws Exception
  {
    switch (sealAlg)
    {
      case 0:
        sealDes(key, confounder, data, dstOffset, dstLen, checksum, buf);
        return;

      case 4096:
        sealHmac(token, key, confounder, data, dstOffset, dstLen, checksum, buf);
        return;
    }
    throw ErrorFactory.create(new ErrorBuilder("Unsupported seal algorithm: " + sealAlg));
  }

  public void checksumInto(TokenInfo token, byte[] data, int off, int len,
      byte[] dst, int dstOff, int usage) throws Exception
  {
    switch (etype)
    {
      case 17:
      case 18:
        checksumIntoAes(token, this.key, data, off, len, dst, dstOff, usage);
        return;
    }
    throw ErrorFactory.create(new ErrorBuilder("Unsupported etype: " + etype));
  }

  public byte[] checksum(byte[] confounder, byte[] pad,
      byte[] data, int offset, int len, int usage) throws Exception
  {
    switch (etype)
    {
      case 17:
      case 18:
        return aesChecksum(confounder, pad, data, offset, len, usage);
    }
    throw ErrorFactory.create(new ErrorBuilder("Unsupported etype: " + etype));
  }

  public byte[] sign(byte[] cipherstate, byte[] data, int start, int len)
      throws Exception
  {
    switch (signAlg)
    {
      case 0:
      case 512:
      {
        DesCipher cipher = createCbc(key, cipherstate);
        cipher.setInput(data, start, len);
        cipher.decrypt();
        cipherstate = cipher.getOutput();
        return cipherstate;
      }
      case 4352:
      {
        byte[] _cipherstate;
        if (cipherstate.length == 8)
        {
          _cipherstate = cipherstate;
        }
        else
        {
          _cipherstate = new byte[8];
          System.arraycopy(cipherstate, 0, _cipherstate, 0, 8);
        }
        return hmacMd5Sign(key, 24, _cipherstate, data, start, len);
      }

      default:
        throw ErrorFactory.create(new ErrorBuilder("Unsupported signing algorithm: " + signAlg));
    }
  }

  public byte[] signCheck(byte[] cipherstate, byte[] data, int start, int len)
    throws Exception
  {
    switch (this.signAlg)
    {
      case 0:
      case 512:
      {
        DesCipher _cipher = createCbc(key, cipherstate);
        _cipher.setInput(data, start, len);
        _cipher.encrypt();
        cipherstate = _cipher.getOutput();
        return cipherstate;
      }
      case 4352:
      {
        byte[] _cipherstate;
        if (cipherstate.length == 8)
        {
          _cipherstate = cipherstate;
        }
        else
        {
          _cipherstate = new byte[8];
          System.arraycopy(cipherstate, 0, _cipherstate, 0, 8);
        }
        return hmacMd5SignFinal(key, _cipherstate, data, start, len);
      }

      default:
        throw ErrorFactory.create(new ErrorBuilder("Unsupported signing algorithm: " + signAlg));
    }
  }

  public byte[] makeChecksum(byte[] base, int usage, byte[] data, int offset, int len)
      throws Exception
  {
    /*
     * The checksum is the HMAC-SHA1 hash of the data, truncated to 12 bytes.
     * The key is derived from the base key and the usage number.
     */

    // Set usage numbers.
    byte encUsage[] =
    {
        (byte) ((usage >> 24) & 0xff),
        (byte) ((usage >> 16) & 0xff),
        (byte) ((usage >> 8) & 0xff),
        (byte) ((usage) & 0xff),
        (byte) 0x99 };

    // Derived Key
    byte[] derivedKey = cbcEncryptChain(base, encUsage);

    // Calculate checksum.
    byte[] digest = HmacUtil.compute("HMACSHA1", derivedKey, Arrays.copyOfRange(data, offset, offset + len));

    // Get first 12 bytes
    if (digest.length == 12)
    {
      return digest;
    }
    else if (digest.length > 12)
    {
      byte[] result = new byte[12];
      System.arraycopy(digest, 0, result, 0, 12);
      return result;
    }

    throw ErrorFactory.create(new ErrorBuilder("checksum size too short: " + digest.length +
        "; expecting : " + 12));

  }

  public static int getChecksumLength(int etype) throws SqlException
  {
    switch (etype)
    {
      case 1:
      case 3:
        return 8;
      case 17:
        return 12;
      case 18:
        return 12;
      case 19:
        return 16;
      case 20:
        return 24;
      case 16:
        return 20;
      case 23:
        return 8;
      default:
        throw ErrorFactory.create(new ErrorBuilder("Unsupported encryption type: " + etype));
    }
  }

  public static boolean arraysEqual(byte[] a, byte[] b)
  {
    // Null check.
    if (a == null || b == null) { return false; }

    // First check for length.
    if (a.length != b.length) { return false; }

    // Value equality.
    for (int i = 0; i < a.length; i++)
    {
      if (a[i] != b[i]) { return false; }
    }
    return true;
  }

  /**
   * XORs every byte of the key with 0xf0.
   */
  private static byte[] xorKeyMask(byte[] key8)
    throws Exception
  {
    if (key8.length > 8) { throw ErrorFactory.create(new ErrorBuilder("Invalid DES Key!")); }

    byte[] keymd5 = new byte[key8.length];

    for (int i = 0; i < key8.length; i++)
    {
      keymd5[i] = (byte) (key8[i] ^ 0xf0);
    }

    return keymd5;
  }

  //
  // Does the unsealing for DES.
  //
  private void unsealDes(WrapToken token, byte[] base, byte[] cipher,
      int offset, int len, byte[] plain, int plainOffset) throws SqlException
  {
    DesCipher cipher2 = createCbc(base, ZERO_IV8);
    cipher2.setInput(cipher, offset, len);
    cipher2.decrypt();

    // Result
    byte[] plainseq = cipher2.getOutput();

    // remove the last padding bytes.
    int padby = plainseq[plainseq.length - 1];
    if (padby < 1 || padby > 8)
    {
      throw ErrorFactory.create(new ErrorBuilder("Invalid padding on Wrap Token"));
    }

    int rawlen = 0;
    rawlen = plainseq.length - 8 - padby;
    token.padding = WrapToken.PAD_BLOCKS[padby];
    System.arraycopy(plainseq, 8, plain, plainOffset, rawlen);
    System.arraycopy(plainseq, 0, token.header, 0, 8);
  }

  //
  // Does the sealing for DES.
  //
  private void sealDes(byte[] base, byte[] confounder,
      byte[] data, int offset, int len, byte[] pad, PacketBuffer buf) throws Exception
  {
    // Use XORed key.
    DesCipher cipher2 = createCbc(xorKeyMask(base), ZERO_IV8);

    byte[] pt = new byte[confounder.length + len + pad.length];
    System.arraycopy(confounder, 0, pt, 0, confounder.length);
    System.arraycopy(data, offset, pt, confounder.length, len);

    System.arraycopy(pad, 0, pt, confounder.length + len, pad.length);

    cipher2.setInput(pt);
    cipher2.encrypt();

    // Put the result as final.
    pt = cipher2.getOutput();
    buf.write(pt);
  }

  private void unsealHmac(WrapToken token, byte[] k, byte[] data,
      int dataOffset, int dataLen, byte[] dst, int dstOffset)
      throws Exception
  {
    // Use hmac.

    byte[] k2 = sign(token.sessionKey, token.sessionSalt, 0, 8);

    byte[] tmpseq = hmacMd5Mac(k, ZERO_IV8, data, dataOffset, dataLen, k2);

    int padby = tmpseq[tmpseq.length - 1];
    if (padby < 1 || padby > 8)
    {
      throw ErrorFactory.create(new ErrorBuilder("Invalid padding on Wrap Token"));
    }

    token.padding = WrapToken.PAD_BLOCKS[padby];
    System.arraycopy(tmpseq, 8, dst, dstOffset, tmpseq.length - 8 - padby);

    System.arraycopy(tmpseq, 0, token.header, 0, 8);
  }

  /**
   * Seal the sending data: the confounder, data and padding are joined and
   * processed with a key derived from the session key and the sequence number.
   */
  private void sealHmac(WrapToken token, byte[] k, byte[] confounder, byte[] data,
      int dataOffset, int dataLen, byte[] padding, PacketBuffer buf)
      throws Exception
  {
    // Add confounder and padding to the data.
    byte[] data2 = new byte[confounder.length + dataLen + padding.length];
    System.arraycopy(confounder, 0, data2, 0, confounder.length);
    System.arraycopy(data, dataOffset, data2, confounder.length, dataLen);
    System.arraycopy(padding, 0, data2, confounder.length + dataLen,
        padding.length);

    // Calculate checksum
    byte[] seq = new byte[4];
    PacketBuffer.writeInt(seq, 0, token.getSequenceNumber());

    byte[] enc = hmacMd5Plain(k, seq, data2);
    buf.write(enc);

  }

  /**
   * Decrypts and verifies the data, then copies it without its first and
   * last 16 bytes.
   */
  private void checksumIntoAes(TokenInfo token, byte[] base, byte[] data, int off, int len,
      byte[] dst, int dstOff, int usage) throws Exception
  {
    byte[] result;
    result = ctsDecrypt(base, usage, ZERO_IV16, data, off, len);
    System.arraycopy(result, 16, dst, dstOff, result.length - 16 - 16);
  }

  private byte[] aesChecksum(byte[] confounder, byte[] pad,
      byte[] data, int offset, int len, int usage) throws Exception
  {
    // Add confounder and pad to the data, then encrypt with an appended checksum.
    byte[] data2 = new byte[confounder.length + len + pad.length];
    System.arraycopy(confounder, 0, data2, 0, confounder.length);
    System.arraycopy(data, offset, data2, confounder.length, len);
    System.arraycopy(pad, 0, data2, confounder.length + len, pad.length);

    byte[] db = ctsEncrypt(key, usage, ZERO_IV16, data2, 0, data2.length);
    return db;
  }

  /* ------------------------------------------------------------ */

  private byte[] ctsDecrypt(byte[] base, int usage, byte[] ivec,
      byte[] data, int offset, int len) throws Exception
  {
    return ctsDecryptImpl(base, usage, ivec, data, offset, len, false);
  }

  private byte[] ctsEncrypt(byte[] base, int usage, byte[] ivec,
      byte[] data, int offset, int len) throws Exception
  {
    return ctsEncryptImpl(base, usage, ivec, data, offset, len, false);
  }

  /**
   * Derives the key from the session key and the sign key, then runs the
   * cipher over the data. The message type is not used.
   */
  private byte[] hmacMd5Sign(byte[] key, int msgType, byte[] signKey,
      byte[] data, int offset, int len) throws Exception
  {
    byte[] initialHmacKey = HmacUtil.compute("HMACMD5", HmacUtil.compute("HMACMD5", key, new byte[4]), signKey);

    Rc4Cipher _md = new Rc4Cipher();
    _md.setKey(initialHmacKey);
    _md.setIv(new byte[0]);
    _md.setInput(data, offset, len);
    _md.decrypt();
    byte[] md = _md.getOutput();
    return md;
  }

  /**
   * Derives the key from the session key and the sign key, then runs the
   * cipher over the data in the other direction.
   */
  private byte[] hmacMd5SignFinal(byte[] key, byte[] signKey,
      byte[] data, int offset, int len) throws Exception
  {
    byte[] initialHmacKey = HmacUtil.compute("HMACMD5", HmacUtil.compute("HMACMD5", key, new byte[4]), signKey);

    Rc4Cipher _md = new Rc4Cipher();
    _md.setKey(initialHmacKey);
    _md.setIv(new byte[0]);
    _md.setInput(data, offset, len);
    _md.encrypt();
    byte[] md = _md.getOutput();
    return md;
  }

  private byte[] hmacMd5Mac(byte[] k, byte[] zeroiv, byte[] data, int offset,
      int len, byte[] k2) throws Exception
  {
    // Phase 1.1: Calculate XorKey
    byte[] xorKey = new byte[k.length];
    for (int i = 0x00; i <= 0x0f; i++)
    {
      xorKey[i] = (byte) (k[i] ^ 0xf0);
    }

    byte[] checksum = new byte[4]; // Zeroed data.

    // Phase 1.2: Calculate Step.
    byte[] step = HmacUtil.compute("HMACMD5", xorKey, checksum);
    checksum = new byte[4];
    System.arraycopy(k2, 0, checksum, 0, checksum.length);

    // Phase 1.3: Calculate Kss
    byte[] Kss = HmacUtil.compute("HMACMD5", step, checksum);

    Rc4Cipher _md = new Rc4Cipher();
    _md.setKey(Kss);
    _md.setIv(new byte[0]);
    _md.setInput(data, offset, len);
    _md.decrypt();
    byte[] md = _md.getOutput();

    return md;
  }

  private byte[] hmacMd5Plain(byte[] k, byte[] seqnum, byte[] data)
      throws Exception
  {
    byte[] checksum = new byte[4];
    // Phase 1.1: Calculate XorKey
    byte[] xorKey = new byte[k.length];
    for (int i = 0x00; i <= 0x0f; i++)
    {
      xorKey[i] = (byte) (k[i] ^ 0xf0);
    }
    // Phase 1.2: Calculate Step.
    byte[] step = HmacUtil.compute("HMACMD5", xorKey, checksum);

    // Phase 1.3: Calculate Kss
    byte[] Kss = HmacUtil.compute("HMACMD5", step, seqnum);

    Rc4Cipher _md = new Rc4Cipher();
    _md.setKey(Kss);
    _md.setIv(new byte[0]);
    _md.setInput(data);
    _md.decrypt();
    byte[] md = _md.getOutput();

    return md;
  }

  /* ------------------------------------------------------------ */

  /**
   * Encrypts the data in CTS mode and appends a 12-byte HMAC-SHA1 checksum
   * of the unencrypted data. Optionally a random 16-byte confounder is put
   * in front of the data first.
   */
  private byte[] ctsEncryptImpl(byte[] k, int usage, byte[] ivec,
      byte[] data, int offset, int len, boolean addConfounder)
      throws Exception
  {
    // Set usage field
    byte encUsage[] =
    {
        (byte) ((usage >> 24) & 0xff),
        (byte) ((usage >> 16) & 0xff),
        (byte) ((usage >> 8) & 0xff),
        (byte) ((usage) & 0xff),
        (byte) 0xaa };

    // Derive key
    byte[] derivedKey = cbcEncryptChain(k, encUsage);

    byte[] confounder = null;
    byte[] plain;
    if (addConfounder)
    {
      // randomly generated 128 bits.
      confounder = CipherUtil.randomBytes(16);

      plain = new byte[confounder.length + len];
      System.arraycopy(confounder, 0, plain, 0, confounder.length);
      System.arraycopy(data, offset, plain, confounder.length, len);
    }
    else
    {
      plain = new byte[len];
      System.arraycopy(data, offset, plain, 0, len);
    }

    // Add slack to allow HMAC-SHA1 hash.
    byte[] data2 = new byte[plain.length + 12]; // Adding 12 for HMAC-SHA1 hash.

    // Encrypt the data.
    AesCipher cipher = createCipher(derivedKey, ivec,
      "CTS", "NONE");
    cipher.setInput(plain);
    cipher.encrypt();

    byte[] encrypted = cipher.getOutput();

    // The hmac is calculated over the unencrypted data.
    encUsage[4] = (byte) 0x55;
    derivedKey = cbcEncryptChain(k, encUsage);

    byte[] _md = hmacSha1Trunc(derivedKey, plain);

    // Concat both.
    System.arraycopy(encrypted, 0, data2, 0, encrypted.length);
    System.arraycopy(_md, 0, data2, encrypted.length, _md.length);

    return data2;
  }

  /**
   * Decrypts the data except its HMAC-SHA1-96 ending (12 octets) and checks
   * that ending against the HMAC of the decrypted data.
   * Optionally the first 16 bytes (confounder) are removed.
   */
  private byte[] ctsDecryptImpl(byte[] k, int usage, byte[] ivec,
      byte[] data, int off, int len, boolean removeConfounder)
      throws Exception
  {
    // Set usage field
    byte encUsage[] =
    {
        (byte) ((usage >> 24) & 0xff),
        (byte) ((usage >> 16) & 0xff),
        (byte) ((usage >> 8) & 0xff),
        (byte) ((usage) & 0xff),
        (byte) 0xaa };

    // Preparing the decrypting stuff.
    byte[] derivedKey = cbcEncryptChain(k, encUsage);
    AesCipher engine = createCipher(derivedKey, ivec,
      "CTS", "NONE");

    // Do decryption, leaving 12 octets of digest value.
    engine.setInput(data, off, len - 12);
    engine.decrypt();
    byte[] decrypted = engine.getOutput();

    // Calculate its HMAC-SHA1
    encUsage[4] = (byte) 0x55;
    derivedKey = cbcEncryptChain(k, encUsage);
    byte[] digest = hmacSha1Trunc(derivedKey, decrypted);

    // Compare (raw) digests at once.
    boolean atleastOneNotEqualFlag = false;
    if (digest.length >= 12)
    {
      for (int i = 0; i < 12; i++)
      {
        if (digest[i] != data[off + len - 12 + i])
        {
          atleastOneNotEqualFlag = true;
          break;
        }
      }
    }

    // Raise an error in case of failure.
    if (atleastOneNotEqualFlag)
    {
      throw ErrorFactory.create(new ErrorBuilder("Checksum failed"));
    }

    if (removeConfounder)
    {
      byte[] result = new byte[decrypted.length - 16];
      System.arraycopy(decrypted, 16, result, 0, result.length);
      return result;
    }

    return decrypted;
  }

  /* ------------------------------------------------------------ */

  private static AesCipher createCipher(byte[] key, byte[] ivec, String cipherMethod,
      String paddingMethod)
  {
    AesCipher cipher = new AesCipher();
    cipher.setMode(cipherMethod);
    cipher.setPadding(paddingMethod);
    cipher.setIv(ivec);
    cipher.setKey(key);
    return cipher;
  }

  /**
   * Creates a CBC cipher without padding for the given key and IV.
   */
  private static DesCipher createCbc(byte[] key, byte[] ivec)
  {
    DesCipher cipher = new DesCipher();
    cipher.setKey(key);
    cipher.setIv(ivec);
    cipher.setPadding("NONE");
    cipher.setMode("CBC");
    return cipher;
  }

  /* ------------------------------------------------------------ */

  private static byte[] cbcEncryptChain(final byte[] k, final byte[] data)
    throws Exception
  {
    // Prepare a cipher
    AesCipher cipher = createCipher(k, ZERO_IV16, "CBC", "NONE");

    // Make it data-compatible.
    int blockSize = StringUtils.toInt(cipher.getProperty("BlockSize"), 0);
    byte[] n_data;
    if (data.length != blockSize)
    {
      n_data = nFold(data, blockSize);
    }
    else
    {
      n_data = data;
    }

    // Start chaining core.
    int decSize = k.length;
    byte[] decoded = n_data;
    byte[] cunt = new byte[decSize];
    int offset = 0;
    while (offset < k.length)
    {
      cipher.setInput(decoded);
      cipher.encrypt();
      decoded = cipher.getOutput();

      int diff = decSize - offset;
      int toCopy = diff > decoded.length ? decoded.length : diff;

      // Write to result buffer.
      System.arraycopy(decoded, 0, cunt, offset, toCopy);
      offset += toCopy;
    }
    return cunt;
  }

  /**
   * Returns the first 12 bytes of the HMAC-SHA1 of the data.
   */
  private static byte[] hmacSha1Trunc(byte[] k, byte[] data) throws Exception
  {
    byte[] digest = HmacUtil.compute("HMACSHA1", k, data);
    byte[] dr = new byte[12];
    System.arraycopy(digest, 0, dr, 0, 12);
    return dr;
  }

  /**
   * Folds the data to the given size in bits: rotated copies of the input
   * are added with ones' complement addition.
   */
  private static byte[] nFold(byte[] data, int sizeInBits)
  {
    int inBytes = data.length;
    final int outBytes = sizeInBits >> 3;

    // Greatest common divisor of both lengths.
    int a = outBytes;
    int b = inBytes;
    while (b != 0)
    {
      final int c = b;
      b = a % b;
      a = c;
    }
    int lcm = (outBytes * inBytes) / a;

    byte[] data2 = new byte[outBytes];
    // Fill with zero.
    Arrays.fill(data2, (byte) 0);

    int carry = 0;
    int carryResult;
    for (int i = lcm - 1; i >= 0; i--)
    { // For all blocks in Least common multiple.

      // Most significant bit of the rotated input that lands on this byte.
      int msbit = ((inBytes << 3) - 1 + ((inBytes << 3) + 13) * (i / inBytes)
          + ((inBytes - i % inBytes) << 3)) % (inBytes << 3);

      int byte1 = data[(inBytes - 1 - (msbit >>> 3)) % inBytes] & 0xff;
      int byte2 = data[(inBytes - (msbit >>> 3)) % inBytes] & 0xff;

      carryResult = carry + ((((byte1 << 8) | byte2) >>> ((msbit & 7) + 1)) & 0xff)
          + (data2[i % outBytes] & 0xff);
      data2[i % outBytes] = (byte) (carryResult & 0xff);
      carry = carryResult >>> 8;
    }

    if (carry != 0)
    {
      for (int i = outBytes - 1; i >= 0; i--)
      {
        carryResult = carry + (data2[i] & 0xff);
        data2[i] = (byte) (carryResult & 0xff);
        carry = carryResult >>> 8;
      }
    }

    return data2;
  }
}
