/*
 * Block cipher mode that expands the key once into a 32-entry schedule and then transforms each
 * block forward or backward, depending on the mode value.
 */
package ValdeRo;

class AesCtrCipher extends BlockCipherMode {

  private int[] keySchedule = new int[32];

  AesCtrCipher(byte[] key, byte[] iv, int blockSize, int padding, int direction) {
    super(iv, 8, 8 , blockSize, padding, direction);
    BlockCipherCore.expandKey(key, 0, this.keySchedule);
    this.keySet = true;
    this.ivSet = true;
  }


  /**
   * encrypt or decrypt the current block.
   *
   * @throws Exception if any error occur.
   */
  @Override
  protected void cipherBlock() throws Exception {
    // Modes 3 and 4 run the forward transform; any other value runs the backward one.
    if (this.mode == 4 || this.mode == 3) {
      BlockCipherCore.processForward(this.block, this.keySchedule);
    }
    else {
      BlockCipherCore.processBackward(this.block, this.keySchedule);
    }
  }
}
