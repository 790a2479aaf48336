/*
 * Implements block cipher modes on top of one abstract step, nextBlock, which each mode calls
 * after loading the shared block buffer and whose result it reads back from that buffer. transform
 * checks bounds and sends single-block and ciphertext-stealing requests down their own paths. It
 * pads the tail where the mode and padding settings call for it, then hands the data to
 * encryptBlocks. The feedback modes load iv into block first and write the final register back
 * into iv, so consecutive calls continue one stream instead of restarting it.
 */
package ValdeRo;

abstract class AbstractBlockCipherMode extends BlockCipherBase {

	protected AbstractBlockCipherMode(byte ivIn[], int modeIn, int paddingIn, int inputBlockSizeIn, int outputBlockSizeIn, int dirIn) {
		super(ivIn, modeIn, paddingIn, inputBlockSizeIn, outputBlockSizeIn, dirIn);
	}

	/**
	 * Copies whole blocks only, so length should be a multiple of blockSize, which the padding in
	 * transform arranges.
	 */
	@Override
	protected void encryptEcb(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {		
		while (length > 0) {
			System.arraycopy(input, offset, block, 0, blockSize);
			offset += blockSize;
    		nextBlock();
			System.arraycopy(block, 0, output, outputOffset, blockSize);
			outputOffset += blockSize;
			length -= blockSize;
		}
	}

	/**
	 * block starts as the IV and after each step holds the latest ciphertext, which the next
	 * plaintext block is XORed into before encryption.
	 */
	@Override
	protected void encryptCbc(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		while (length > 0) {
			for (int c = 0; c < blockSize; c++)
				block[c] ^= input[offset++];
			nextBlock();
			System.arraycopy(block, 0, output, outputOffset, blockSize);
			outputOffset += blockSize;
			length -= blockSize;
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/**
	 * The keystream is the IV encrypted again and again; the last pass uses only min(length,
	 * blockSize) bytes, so any length works without padding.
	 */
	@Override
	protected void encryptOfb(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		while (length > 0) {
			nextBlock();
			for (int c = 0, max = Math.min(length, blockSize); c < max; c++, length--)
				output[outputOffset++] = (byte)(block[c] ^ input[offset++]);
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/**
	 * t keeps the register as it was before encryption. Each step yields one byte from encrypted
	 * block[0], then the register shifts left by one byte and takes that encrypted byte in at the
	 * end. The end slot is filled first because the shift overwrites block[0].
	 */
	@Override
	protected void encryptOfb8(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		byte t[] = new byte[blockSize];

		System.arraycopy(iv, 0, block, 0, blockSize);
		while (length > 0) {
			System.arraycopy(block, 0, t, 0, blockSize);
			nextBlock();
			output[outputOffset++] = (byte) (block[0] ^ input[offset++]);
			--length;
			block[blockSize - 1] = block[0];
			System.arraycopy(t, 1, block, 0, blockSize - 1);
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}
	
	/**
	 * Uses the same one-byte shifting register as encryptOfb8, but the byte shifted in is the
	 * ciphertext byte just produced.
	 */
	@Override
	protected void encryptCfb8(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		byte t[] = new byte[blockSize];
		while (length > 0) {
			System.arraycopy(block, 0, t, 0, blockSize);
			nextBlock();
			output[outputOffset++] = (block[blockSize - 1] = (byte) (block[0] ^ input[offset++]));
			--length;
			System.arraycopy(t, 1, block, 0, blockSize - 1);
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}

	/**
	 * Each ciphertext byte overwrites its keystream byte in block, so the next encryption runs on
	 * the previous ciphertext block.
	 */
	@Override
	protected void encryptCfb(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		System.arraycopy(iv, 0, block, 0, blockSize);
		while (length > 0) {
			nextBlock();
			for (int c = 0, max = Math.min(length, blockSize); c < max; c++, length--)
				block[c] = (output[outputOffset++] = (byte)(block[c] ^ input[offset++]));
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}
	
	@Override
	protected void encryptBlock(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		if (block == null || block.length != length)
			block = new byte[length];
		System.arraycopy(input, offset, block, 0, length);
		nextBlock();
		System.arraycopy(block, 0, output, outputOffset, length);
	}
	
	/**
	 * ctsBuffer holds the tail of ctsLength bytes. The first CBC call encrypts its first block;
	 * the second call encrypts the zero-filled rest and chains from the first, because encryptCbc
	 * leaves its result in iv. The output is the leading ciphertext, then the second block whole,
	 * then only ctsLength - blockSize bytes of the first. Example: blockSize 16 and ctsLength 20
	 * give cipherLen + 16 + 4 bytes.
	 */
	@Override
	protected byte[] encryptWithCts(byte input[], int offset, int length) throws Exception {
		byte encWithoutLast[] = new byte[length + ctsLength];
		int cipherLen = encryptAllButLast(input, offset, length, encWithoutLast, 0);
		
		if (ctsLength > blockSize) {
			byte empt[] = new byte[blockSize];
			encryptCbc(ctsBuffer, 0, blockSize, empt, 0);
			
			for (int c = ctsLength; c < ctsBuffer.length; c++)
				ctsBuffer[c] = 0;
			
			byte trunc[] = new byte[blockSize];
			encryptCbc(ctsBuffer, blockSize, blockSize, trunc, 0);
			
			byte ciphertext[] = new byte[cipherLen + ctsLength];
			System.arraycopy(encWithoutLast, 0, ciphertext, 0, cipherLen);
			System.arraycopy(trunc, 0, ciphertext, cipherLen, trunc.length);
			System.arraycopy(empt, 0, ciphertext, cipherLen + trunc.length, ctsLength - blockSize);
			
			return ciphertext;
		}
		else
			throw new Exception("CTS require the plaintext to be longer than one block.");
	}
	
	/**
	 * counterOffset keeps the position inside the current keystream block across calls, and iv is
	 * encrypted only when that offset is 0. Example: blockSize 16, counterOffset 10, length 20:
	 * bytes 10 to 15 are used, then the counter is incremented; the next pass encrypts the new
	 * counter, uses 14 bytes and leaves counterOffset at 14.
	 */
	@Override
	protected void encryptCtr(byte input[], int offset, int length, byte output[], int outputOffset) throws Exception {
		int rem;
		while (length > 0) {
			if (counterOffset == 0) {
				System.arraycopy(iv, 0, block, 0, blockSize);
				nextBlock();
			}
			int start = counterOffset;
			if ((rem = blockSize - counterOffset) > length) {
				rem = length;
				counterOffset += rem;
			}
			else {
				incrementCounter(iv);
				counterOffset = 0;
			}
			
			int max = start + rem;
			for (int index = start; index < max; index++)
				output[outputOffset++] = (byte)(block[index] ^ input[offset++]);
			length -= rem;
		}
	}
	
	/**
	 * Transforms block in place; every mode above reads its result from block straight after the
	 * call.
	 */
	protected abstract void nextBlock() throws Exception;
	
	@Override
	public byte[] transform(byte data[], int offset, int len) throws Exception {
		byte retval[] = null;
		byte padBytes[] = null;
		byte isoPad[] = null;

		int maxLength = len;
		int i;
		byte b;

		// Make sure the offset and length parameters fit within the data array.
		if ((offset + len) > data.length) 
			throw new Exception("Offset and length combination goes beyond bounds of array.");

		// Transform the data as a single block.
		if (singleBlock) {
			retval = new byte[maxLength];
			encryptBlock(data, offset, maxLength, retval, 0);
			return retval;
		}
		
		// CTS mode encrypts with ciphertext stealing.
		if (mode == 5)
			return encryptWithCts(data, offset, len);

		// Pad the final block unless the mode or the padding setting needs none.
		int toFinalLength = len % blockSize;	
		// Mode 3 skips padding. With padding 1, a partial tail is rejected except in modes 4 and
		// 6, which then proceed unpadded.
		if (mode != 3) {
			if (toFinalLength > 0 && padding == 1 && mode != 4 && mode != 6)
				throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
			if (padding != 1) {
				// toFinalLength is always below blockSize, so at least one byte is added and a
				// block-aligned input gains a full block. Example: blockSize 8 and len 13 give 3
				// pad bytes.
				int zerosNeeded = blockSize - toFinalLength;
					
				if (zerosNeeded > 0) {
					maxLength += zerosNeeded;
					padBytes = new byte[maxLength];
					System.arraycopy(data, offset, padBytes, 0, len);
					b = 0;
					
					// Padding 2 repeats the count, 4 writes zeros ending in the count, and 5
					// writes random bytes ending in the count; 3 and any other value write zeros.
					// Example with 3 pad bytes: 2 gives 03 03 03 and 4 gives 00 00 03.
					switch (padding) {
						case 2:
						case 4:
						case 5:
							b = (byte)zerosNeeded;
							break;
						case 3:
							b = 0;
							break;
					}

					isoPad = null;
					if (padding == 5) {
						if (!ByteConstants.allowDeprecated)
							throw new Asn1Exception(702,  "ISO10126 is deprecated.");
						isoPad = RandomSource.nextBytes(blockSize);
					}
					
					for (i = len; i < maxLength; i++) {
						byte pad = b;
						if (i < (maxLength - 1)) {
							if (padding == 4)
								pad = 0;
							if (padding == 5)
								pad = isoPad[i % blockSize];
						}
						padBytes[i] = pad;
					}
					
					data = padBytes;
					offset = 0;
					len += zerosNeeded;
				}
			}
		}

		// Generate an array to hold the ciphertext.  Callback to the subclass to actually do the encryption.
		retval = new byte[maxLength];
		encryptBlocks(data, offset, len, retval, 0);
		return retval;
	}
}
