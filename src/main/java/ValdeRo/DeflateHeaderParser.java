package ValdeRo;

/**
 * Reads the two-byte header of zlib data (RFC 1950): the method (8, deflate) and window size,
 * the flags, and their check; a preset dictionary is refused.
 */
class DeflateHeaderParser extends HeaderParser {

	private int first = -1;

	public DeflateHeaderParser() {
		complete = false;
	}

	@Override
	public int parse(byte[] data, int offset, int end) {
		int p = offset;
		while (!complete && p < end) {
			int b = data[p++] & 0xFF;
			if (first < 0) {
				first = b;
				if ((first & 0x0F) != 8 || (first >> 4) > 7) {
					throw new AsnException(GzipHeaderParser.ERROR_HEADER, "Not zlib data: bad method " + first);
				}
			} else {
				if (((first << 8) | b) % 31 != 0) {
					throw new AsnException(GzipHeaderParser.ERROR_HEADER, "Not zlib data: bad header check");
				}
				if ((b & 0x20) != 0) {
					throw new AsnException(GzipHeaderParser.ERROR_HEADER, "zlib data with a preset dictionary");
				}
				complete = true;
			}
		}
		return p;
	}
}
