package ValdeRo;

import java.util.zip.Deflater;

/**
 * Compresses the bytes written to it with raw deflate (RFC 1951, through {@link Deflater}) and
 * hands the compressed data to a sink in blocks of {@code blockSize} KB (and at the end).
 */
class DeflateStream {

	private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
	private final ByteSink sink;
	private final byte[] input;
	private int inputLength = 0;
	private final byte[] output;

	/**
	 * @param dictionary a preset dictionary, or null
	 * @param blockSize the size (in KB) of the blocks handed to the sink
	 * @param sink where the compressed data goes
	 * @param bufferSize the size of the input buffer
	 */
	public DeflateStream(byte[] dictionary, int blockSize, ByteSink sink, int bufferSize) {
		this.sink = sink;
		this.input = new byte[Math.max(bufferSize, 1)];
		this.output = new byte[Math.max(blockSize, 1) * 1024];
		if (dictionary != null) {
			deflater.setDictionary(dictionary);
		}
	}

	/**
	 * Writes one byte.
	 */
	public void write(int b) {
		input[inputLength++] = (byte) b;
		if (inputLength == input.length) {
			deflate();
		}
	}

	private void deflate() {
		deflater.setInput(input, 0, inputLength);
		inputLength = 0;
		while (!deflater.needsInput()) {
			drain();
		}
	}

	private void drain() {
		int n = deflater.deflate(output, 0, output.length);
		if (n > 0) {
			sink.onWrite(output, 0, n);
		}
	}

	/**
	 * Compresses what is left and ends the data.
	 */
	public void finish() {
		deflate();
		deflater.finish();
		while (!deflater.finished()) {
			drain();
		}
		deflater.end();
	}
}
