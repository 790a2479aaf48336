package ValdeRo;

public class ByteStreamConverter extends WordGenerator {

  private byte[] block = new byte[4];
  private int blockOffset = 0;

  /**
   * Fill the buffer with bytes taken from the generated four-byte words.
   * 
   * @param inputBuffer the byte array to be filled.
   */
  public void update(byte[] inputBuffer) {
    if (inputBuffer == null || inputBuffer.length == 0)
      return;

    byte[] data;
    int position = 0;
    int i = 0;
    int cacheBlockLength;

    // Handle the data on the block cached.
    if (blockOffset > 0) {
      // Read the cached block and advance the position.
      cacheBlockLength =
          (inputBuffer.length - position < 4 - blockOffset) ? inputBuffer.length - position
              : 4 - blockOffset;
      System.arraycopy(block, blockOffset, inputBuffer, 0, cacheBlockLength);
      blockOffset += cacheBlockLength;
      position += cacheBlockLength;
    }

    data = block;
    // Handle full block data.
    while (inputBuffer.length - position > 0) {
      i = inputBuffer.length - position > 4 ? 4 : inputBuffer.length - position;
      writeIntBigEndian(nextWord(), data, 0);
      System.arraycopy(data, 0, inputBuffer, position, i);
      position += i;
      blockOffset += i;
    }

    block = data;
    blockOffset %= 4;
  }

  public void digestWords(byte[] inputBuffer) {
    if (inputBuffer == null || inputBuffer.length == 0)
      return;
    // Will not change the input parameter, inputBuffer.
    byte[] data = new byte[((inputBuffer.length + 3) / 4) * 4];
    System.arraycopy(inputBuffer, 0, data, 0, inputBuffer.length);
    int[] vwin = new int[(inputBuffer.length + 3) / 4];
    int vi;
    for (vi = 0; vi < vwin.length; vi++) {
      vwin[vi] |= readIntBigEndian(data, vi * 4);
    }
    addSeed(vwin);
    return;
  }

  private static void writeIntBigEndian(int x, byte[] p, int base) {
    p[base] = (byte) (x >>> (3 << 3));
    p[base + 1] = (byte) (x >>> (2 << 3));
    p[base + 2] = (byte) (x >>> (1 << 3));
    p[base + 3] = (byte) x;
  }

  private static int readIntBigEndian(byte[] p, int base) {
    return (p[base] & 0xff) << (3 << 3) | (p[base + 1] & 0xff) << (2 << 3)
        | (p[base + 2] & 0xff) << (1 << 3) | (p[base + 3] & 0xff);
  }
}
