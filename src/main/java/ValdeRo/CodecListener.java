package ValdeRo;

/**
 * Receives what a {@link StreamCodec} produces: compressed data, decompressed data, errors.
 */
interface CodecListener {

	void onCompressedData(byte[] data);

	void onDecompressedData(byte[] data);

	void onError(int code, String message);
}
