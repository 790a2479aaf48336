/*
 * Runs the block-mode base class over BlowfishCore: the constructor expands the key once into an
 * 18-entry schedule and four 256-entry tables, and each cipherBlock call hands the inherited block
 * and those tables to BlowfishCore.
 */
package ValdeRo;

/**
 * Encryption: BLOWFISH
 */
class BlowfishCipher extends BlockCipherMode
{
  private int sbox0[] = new int[256];
  private int sbox1[] = new int[256];
  private int sbox2[] = new int[256];
  private int sbox3[] = new int[256];

  private int keyScheduling[] = new int[18];

  BlowfishCipher(byte[] key, byte[] IV, int padding, int feedback, int aes_key_length)
  {
    super(IV, 8, 8, padding, feedback, aes_key_length);
    BlowfishCore.expandKey(key, this.keyScheduling, this.sbox0, this.sbox1, this.sbox2, this.sbox3);
    keySet = true;
    initialized = true;
  }

  /**
   * Encrypts or decrypts the current block, depending on the mode.
   */
  @Override
  protected void cipherBlock() throws Exception
  {
    // Modes 3 and 4 run the inverse transform; every other mode value encrypts.
    if (mode == 4 ||
        mode == 3)
    {
        BlowfishCore.decryptBlock(block, this.keyScheduling, this.sbox0, this.sbox1, this.sbox2, this.sbox3);
    }
    else
    {
        BlowfishCore.encryptBlock(block, this.keyScheduling, this.sbox0, this.sbox1, this.sbox2, this.sbox3);
    }
  }
}
