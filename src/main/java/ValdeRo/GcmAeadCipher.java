/*
 * Offers GCM authenticated encryption: the outer class holds configuration such as the counter, IV
 * prepending and tag length along with factory methods, and the two inner stream classes wrap a
 * GcmCore that does the per-block work. Setter values are read only when createEncryptor or
 * createDecryptor runs, so they must be set before a stream is created; each stream gets a fresh
 * core initialized with them.
 */
package ValdeRo;

public class GcmAeadCipher extends AeadCipherBase
{
  private long counter;
  private boolean prependIv;
  private int tagLength;

  public GcmAeadCipher() throws CipherException
  {
    this.counter = 0;
    this.prependIv = false;
    this.tagLength = 0;

    keySizes = new KeySpec[] { new KeySpec(128, 128, 0) };
    ivSizes = new KeySpec[] { new KeySpec(256, 256, 0) };
    tagSizes = new KeySpec[] { new KeySpec(128, 128, 64) };

    keySize = 256;
    ivSize = 128;
    blockSize = 128;
    prependIv = false;

    setDefaultTagSize(128);
  }

  @Override
  public void generateKey() throws CipherException
  {
    // keySize is in bits, so the default 256 yields a 32-byte random key.
    setKey(SecureBytes.randomBytes(keySize / 8));
  }

  @Override
  public void generateIv() throws CipherException
  {
    // Uses a 12-byte random IV, the common GCM nonce length, independent of ivSize.
    setIv(SecureBytes.randomBytes(12));
  }

  public void setTagLength(int tagLength)
  {
    this.tagLength = tagLength;
  }

  public void setCounter(long counter)
  {
    this.counter = counter;
  }

  public void setPrependIv(boolean pre)
  {
    prependIv = pre;
  }

  @Override
  public AeadStream createEncryptor(byte[] key, byte[] iv, byte[] enc) throws CipherException
  {
    return new GcmEncryptStream(key, iv, enc, getTagSize(), counter, prependIv, tagLength);
  }

  @Override
  public AeadStream createDecryptor(byte[] key, byte[] iv, byte[] aad, byte[] enc) throws CipherException
  {
    return new GcmDecryptStream(key, iv, aad, enc, counter, prependIv, tagLength);
  }

  class GcmDecryptStream extends BlockCipherMode implements AeadStream
  {
    private GcmCore core;

    GcmDecryptStream(byte[] key, byte[] iv, byte[] enc, byte[] tagBytes, long index, boolean prependIv, int tagLength) throws CipherException
    {
      super(iv, 16, 16, 1, 1, 16);
      core = new GcmCore();
      // The stream is marked streaming, padded and authenticated before the core is initialized.
      streaming = true;
      usePadding = true;
      authenticated = true;

      // The final false selects decryption in the core; prepend and tag-length settings are
      // applied after init.
      core.init(key, iv, enc, tagBytes, 16, index, false);
      core.setPrependIv(prependIv);
      core.setTagLength(tagLength);
    }

    @Override
    public void setIv(byte[] key, byte[] iv, byte[] enc, int tagBytes) throws CipherException
    {
      core.setIv(key, iv, enc, tagBytes);
    }

    @Override
    protected void cipherBlock() throws Exception
    {
      buffer = core.decryptBlock(buffer);
    }

    @Override
    public byte[] doFinal(byte[] buffer, int offset, int length) throws Exception
    {
      // Hands the remaining data to the core, which finishes the operation and returns the output.
      buffer = core.doFinal(buffer, offset, length);
      return buffer;
    }

    @Override
    public byte[] getTag()
    {
      return core.getTag();
    }

    @Override
    public void setTag(byte[] value)
    {
      core.setTag(value);
    }
  }

  class GcmEncryptStream extends AbstractBlockCipherMode implements AeadStream
  {
    private GcmCore core;

    GcmEncryptStream(byte[] key, byte[] iv, byte[] enc, int tagBytes, long index, boolean prependIv, int tagLength) throws CipherException
    {
      super(iv, 16, 16, 1, 1, 16);
      core = new GcmCore();

      streaming = true;
      usePadding = true;
      authenticated = true;

      // Encryption passes no expected tag and true for the direction flag, since its tag is
      // produced rather than checked.
      core.init(key, iv, enc, null, tagBytes, index, true);
      core.setPrependIv(prependIv);
      core.setTagLength(tagLength);
    }

    @Override
    protected void nextBlock() throws Exception
    {
      buffer = core.encryptBlock(buffer);
    }

    @Override
    public byte[] doFinal(byte[] buffer, int offset, int length) throws Exception
    {
      buffer = core.doFinal(buffer, offset, length);
      return buffer;
    }

    @Override
    public byte[] getTag()
    {
      return core.getTag();
    }

    @Override
    public void setTag(byte[] value)
    {
      // An encryptor computes its own tag, so setting one is refused with an exception.
      throw new AsnException("Encrypt cannot set tag.");
    }
  }
}
