/*
 * Streams data through AES one block at a time, using round keys expanded once in the constructor.
 */
package ValdeRo;

class AesCipherStream extends BlockCipherMode
{
  private int[] keys;
  private byte[] iv;
  private int rounds;

  AesCipherStream(byte[] key, byte[] iv, int mode, int padding, int size)
  {
    super(iv, 8, 8, mode, padding, size);

    this.keys   = new int[16];
    this.iv     = new byte[16];

    rounds = AesCore.expandKey(key, keys, this.iv);
    streaming = true;
    usePadding = true;
  }

  @Override
  protected void cipherBlock() throws Exception
  {
    // Mode codes 3 and 4 encrypt the buffered block; any other code decrypts it.
    if (mode == 4 || mode == 3)
    {
      AesCore.encryptBlock(buffer, keys, iv, rounds);
    }

    else
    {
      AesCore.decryptBlock(buffer, keys, iv, rounds);
    }
  }
}
