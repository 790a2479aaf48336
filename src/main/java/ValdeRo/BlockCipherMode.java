/*
 * Runs the block modes on top of one abstract primitive, cipherBlock, which subclasses supply.
 * Each block-level method loads the shared block buffer, calls cipherBlock, then reads the result
 * back from block. The iv field holds the chaining state: the CBC, CFB, OFB and CTR paths update
 * it as they go or on exit, so consecutive calls continue one stream. doFinal checks bounds, sends
 * raw input to a single-block pass and mode 5 to cipher text stealing, requires whole blocks where
 * needed, runs process and strips padding.
 */
package ValdeRo;

abstract class BlockCipherMode extends CipherEngine {
  protected BlockCipherMode(byte[] mark, int mode, int padding, int blockSize, int keySize, int feedbackSize)
  {
    super(mark, mode, padding, blockSize, keySize, feedbackSize);
  }

  @Override
  protected void encryptEcb(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception{
    // Whole blocks only: each round copies a full blockSize from input, so length must be a
    // multiple of blockSize. For example, length 48 with blockSize 16 runs three times. iv is
    // neither read nor changed.
    while (length > 0) {
      System.arraycopy(input, inputOffset, block, 0, blockSize);
      inputOffset += blockSize;
      cipherBlock();
      System.arraycopy(block, 0, output, outputOffset, blockSize);
      outputOffset += blockSize;
      length -= blockSize;
    }
  }

  @Override
  protected void decryptCbc(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception{
    while (length > 0) {
      System.arraycopy(input, inputOffset, block, 0, blockSize);
      cipherBlock();
      // The XOR with iv[i] must come before iv[i] is overwritten by the cipher text byte. That
      // byte then chains into the next block, and after the loop iv holds the last cipher block.
      for (int i = 0; i < blockSize; i++) {
        block[i] = ((byte)(block[i] ^ iv[i]));
        iv[i] = input[(inputOffset++)];
      }
      System.arraycopy(block, 0, output, outputOffset, blockSize);
      outputOffset += blockSize;
      length -= blockSize;
    }
  }

  @Override
  protected void encryptOfb(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception {
    // The register starts from iv and is enciphered again each round without reference to the
    // input. A short final chunk uses only the first count keystream bytes. For example, 20 bytes
    // at blockSize 16 take two cipherBlock calls, using 16 bytes and then 4.
    System.arraycopy(iv, 0, block, 0, blockSize);
    while (length > 0) {
      cipherBlock();
      int count = Math.min(length, blockSize);
      for (int j = 0; j < count; j++) {
        output[(outputOffset++)] = ((byte)(block[j] ^ input[(inputOffset++)]));
        length--;
      }
    }

    // Saving the register into iv lets the next call continue the keystream. Keystream bytes left
    // unused in a partial last block are not kept.
    System.arraycopy(block, 0, iv, 0, blockSize);
  }

  @Override
  protected void encryptCfb8(byte[] input, int inputOffset, int length, byte[] output, int outputOffset)
    throws Exception
  {
    System.arraycopy(iv, 0, block, 0, blockSize);
    byte[] previous = new byte[blockSize];
    while (length > 0) {
      // previous keeps the register as it was before cipherBlock overwrote it, because the shift
      // below needs its old bytes 1 to blockSize-1.
      System.arraycopy(block, 0, previous, 0, blockSize);
      cipherBlock();
      output[(outputOffset++)] = ((byte)(block[0] ^ input[(inputOffset++)]));
      length--;

      // shift the register left by one byte and feed the keystream byte back in
      block[(blockSize - 1)] = block[0];
      // This copy runs after the last slot is written and never touches that slot. The new
      // register is therefore the old one shifted by one byte plus the fed-back byte.
      System.arraycopy(previous, 1, block, 0, blockSize - 1);
    }
    System.arraycopy(block, 0, iv, 0, blockSize);
  }

  @Override
  protected void decryptCfb8(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception{
    System.arraycopy(iv, 0, block, 0, blockSize);
    byte[] previous = new byte[blockSize];
    while (length > 0) {
      System.arraycopy(block, 0, previous, 0, blockSize);
      cipherBlock();
      // The plain byte is computed before the cipher text byte overwrites the last slot. Both read
      // input[inputOffset] before it advances.
      byte b = (byte)(block[0] ^ input[inputOffset]);

      // feed the cipher text byte back into the register
      block[(blockSize - 1)] = input[(inputOffset++)];
      output[(outputOffset++)] = b;
      length--;
      System.arraycopy(previous, 1, block, 0, blockSize - 1);
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }

  @Override
  protected void decryptCfb(byte[] input, int inputOffset, int length, byte[] output, int outputOffset)   throws Exception
  {
    System.arraycopy(iv, 0, block, 0, blockSize);
    while (length > 0) {
      cipherBlock();
      int count = Math.min(length, blockSize);
      for (int j = 0; j < count; j++) {
        // b is taken first because the next line replaces the keystream byte with the cipher text
        // byte. After that replacement, the next cipherBlock enciphers the previous cipher text,
        // and a partial last block leaves a mix of cipher text and keystream in iv.
        byte b = (byte)(block[j] ^ input[inputOffset]);
        block[j] = input[(inputOffset++)];
        output[(outputOffset++)] = b;
        length--;
      }
    }

    System.arraycopy(block, 0, iv, 0, blockSize);
  }

  @Override
  protected void encryptSingleBlock(byte[] input, int inputOffset, int length, byte[] output, int outputOffset) throws Exception
  {
    // block is resized to the input length, so this pass works on exactly length bytes, and later
    // calls see the new size.
    if ((block == null) || (block.length != length))
      block = new byte[length];
    System.arraycopy(input, inputOffset, block, 0, length);
    cipherBlock();
    System.arraycopy(block, 0, output, outputOffset, length);
  }

  // Cipher text stealing: the last two (partial) blocks are decrypted in swapped order.
  @Override
  protected byte[] decryptWithStealing(byte[] input, int inputOffset, int length)  throws Exception
  {
    byte[] head = new byte[length + tailLength];
    // processHead returns how many bytes it wrote to head. tail and tailLength are read afterwards
    // and must cover more than one block, and the check runs only after the head is done.
    int headLength = processHead(input, inputOffset, length, head, 0);
    if (tailLength <= blockSize) {
      throw new Exception("CTS require the cipher text to be longer than one block.");
    }

    byte[] savedIv = new byte[blockSize];

    System.arraycopy(iv, 0, savedIv, 0, blockSize);
    // The short last block, zero-filled to a full block, stands in for iv. This gives lastPlain =
    // D(first tail block) XOR (last block plus zeros). For example, with blockSize 16 and
    // tailLength 20, iv[0..3] = tail[16..19] and iv[4..15] = 0.
    System.arraycopy(tail, blockSize, iv, 0, tailLength - blockSize);
    for (int j = tailLength - blockSize; j < blockSize; j++) {
      iv[j] = 0;
    }

    byte[] lastPlain = new byte[blockSize];
    decryptCbc(tail, 0, blockSize, lastPlain, 0);
    // decryptCbc replaced iv, so the saved chaining value is restored before the second block is
    // decrypted.
    System.arraycopy(savedIv, 0, iv, 0, blockSize);
    byte[] rebuilt = new byte[blockSize];
    System.arraycopy(tail, blockSize, rebuilt, 0, tailLength - blockSize);
    // rebuilt is the short cipher block followed by the lastPlain bytes past it. Those bytes equal
    // the raw decryption because they were XORed with zeros. In the example, that is 4 bytes from
    // tail and 12 from lastPlain.
    System.arraycopy(lastPlain, tailLength - blockSize, rebuilt, tailLength - blockSize, 2 * blockSize - tailLength);
    byte[] secondLastPlain = new byte[blockSize];
    decryptCbc(rebuilt, 0, blockSize, secondLastPlain, 0);

    // The result is head, one full block, then only the first tailLength-blockSize bytes of
    // lastPlain, which is 16 + 4 in the example.
    byte[] result = new byte[headLength + tailLength];
    System.arraycopy(head, 0, result, 0, headLength);
    System.arraycopy(secondLastPlain, 0, result, headLength, secondLastPlain.length);
    System.arraycopy(lastPlain, 0, result, headLength + secondLastPlain.length, tailLength - blockSize);

    return result;
  }

  @Override
  protected void encryptCtr(byte[] input, int inputOffset, int length, byte[] output, int outputOffset)   throws Exception
  {
    while (length > 0) {
      // The keystream for each block is the enciphered counter in iv. iv is incremented after
      // every block, partial or not, so the next call starts from a fresh counter.
      System.arraycopy(iv, 0, block, 0, blockSize);
      cipherBlock();
      int count = blockSize;
      if (length < blockSize) {
        count = length;
      }
      for (int j = 0; j < count; j++) {
        output[(outputOffset++)] = ((byte)(block[j] ^ input[(inputOffset++)]));
      }
      length -= count;
      incrementCounter(iv);
    }
  }

  protected abstract void cipherBlock()
    throws Exception;

  public void setIv(byte[] first, byte[] second, byte[] third, int size)
    throws ama
  {
  }

  @Override
  public byte[] doFinal(byte[] input, int offset, int length)   throws Exception
  {
    if (offset + length > input.length) {
      throw new Exception("Offset and length combination goes beyond bounds of array.");
    }
    if (rawMode) {
      byte[] rawOutput = new byte[length];
      encryptSingleBlock(input, offset, length, rawOutput, 0);
      return rawOutput;
    }
    if (mode == 5) {
      return decryptWithStealing(input, offset, length);
    }
    // Mode 3, and mode 4 or 6 with padding 1, accept lengths that are not a multiple of blockSize.
    // Every other case needs whole blocks, so 20 bytes at blockSize 16 throws here.
    int   needsFullBlocks = 1;
    if (mode == 3) {
      needsFullBlocks = 0;
    }
    else if ((mode == 4) && (padding == 1)) {
      needsFullBlocks = 0;
    }
    else if ((mode == 6) && (padding == 1)) {
      needsFullBlocks = 0;
    }
    if ((needsFullBlocks != 0) && (length % blockSize != 0)) {
      throw new Exception("Length must be a multiple of InputBlockSize.");
    }

    byte[] output = new byte[length];
    process(input, offset, length, output, 0);
    // Padding is never stripped in mode 3.
    if (mode != 3) {
      // number of trailing padding bytes to strip
      int padLength = 0;
      switch (padding) {
      case 2:
      case 4:
      case 5:
        // Paddings 2, 4 and 5 take the count from the last byte as a signed value. A last byte of
        // 0x04 strips four bytes, while 0x80 or above gives a negative count, which is rejected
        // below.
        padLength = output[(output.length - 1)];
        break;
      case 3:

        // Padding 3 counts trailing zero bytes, stopping at the start of the array, so an output
        // of all zeros is stripped to empty.
        while ((output.length > padLength) && (output[(output.length - (1 + padLength))] == 0))
          padLength++;
        break;
      }

      // Only the count is checked, against zero and the output length; a count of 20 on 16 bytes
      // throws. Any other padding value leaves the count at 0 and the output whole.
      if ((padLength < 0) || (padLength > output.length)) {
        throw new ama("Invalid padding. This may be an indication that the key is incorrect.");
      }
      if (padLength > 0) {
        byte[] unpadded = new byte[output.length - padLength];
        System.arraycopy(output, 0, unpadded, 0, unpadded.length);
        output = unpadded;
      }
    }

    return output;
  }
}
