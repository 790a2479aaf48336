package ValdeRo;

/**
 * The names of the coders of 7z archives, by method id.
 */
class LzmaCodecs {

	/**
	 * The name of the coder whose 7z method id is {@code id}, or its id in hex where unknown.
	 */
	public static String codecName(long id) {
		if (id == 0L) {
			return "Copy";
		} else if (id == 3L) {
			return "Delta";
		} else if (id == 33L) {
			return "LZMA2";
		} else if (id == 196865L) {
			return "LZMA";
		} else if (id == 197633L) {
			return "PPMD";
		} else if (id == 50528515L) {
			return "BCJ";
		} else if (id == 262658L) {
			return "BZip2";
		} else if (id == 262408L) {
			return "Deflate";
		} else if (id == 116459265L) {
			return "7zAES";
		}
		return Long.toHexString(id);
	}
}
