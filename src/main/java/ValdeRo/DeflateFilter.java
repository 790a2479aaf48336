/*
 * Compresses bytes through a DeflateStream that writes its output back into this object's onWrite.
 * The first call in state 0 creates the stream and moves to state 3, where buffered input is fed
 * in. A finish request in state 1 flushes the stream and ends in state 2, after which input is
 * ignored.
 */
package ValdeRo;

class DeflateFilter extends EncoderBase implements ByteSink {

	// Private members
	private int blockSize = 16;
	private DeflateStream stream = null;
	private CompressionOptions outputListener = null;

	public DeflateFilter(int blockSizeIn) {
		blockSize = blockSizeIn;

		state = 0;
		buffer = new DataBuffer();
		reset();
	}

	@Override
	public int process(byte[] input, int offset, int length) throws Asn1Exception {
		try {
			// state 0: start, 1: finish requested, 2: finished, 3: encoding
			switch (state) {
				case 0:

					state = 3;
					// The first call's length sizes the stream's buffer, with 4096 used when that
					// call carries no bytes.
					stream = new DeflateStream(null, blockSize, this, (length > 0) ? length : 4096);
					break;

				case 1:
					if (stream == null) {
						stream = new DeflateStream(null, blockSize, this, length);
					}
					stream.finish();
					state = 2;
					return 0;

				case 3:
					break;

				default:
					return 0;
			}

			int character = -1;
			if (!isInputEmpty()) {
				for (; (character = readByte()) != -1;) {
					stream.write(character);
				}
			}
			return 0;
		} catch (Exception e) {
			// Any failure, including one from the stream, surfaces as code 104 without the
			// original cause.
			throw new Asn1Exception(104, "Error encoding data.");
		}

	}

	public void setOutputListener(CompressionOptions oli) {
		outputListener = oli;
	}

	@Override
	public void onWrite(byte[] bytes, int startIndex, int length) {
		if (outputListener != null) {
			try {
				outputListener.onData(bytes, startIndex, length);
			} catch (Exception e) {
			}
		}
		// Bytes are counted even when there is no listener or the listener throws.
		bytesWritten += length;
	}

}
