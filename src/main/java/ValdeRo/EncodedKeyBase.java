package ValdeRo;

/**
 * The base of the classes that make keys out of names: the encoding of the key
 * ({@link StringCodec#ENCODE_HEX}, {@link StringCodec#ENCODE_BASE64}, {@link StringCodec#ENCODE_URL}),
 * or -1 where the key is kept as it is.
 */
class EncodedKeyBase {

	protected int mode = -1;

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}
