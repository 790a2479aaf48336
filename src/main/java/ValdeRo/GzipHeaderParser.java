package ValdeRo;

/**
 * Reads the header of a gzip member (RFC 1952) from the first bytes of a stream, as they come:
 * the magic bytes, the method (8, deflate), the flags, the time, and the optional extra field,
 * file name, comment and header CRC. Data that is not gzip is refused.
 */
class GzipHeaderParser extends HeaderParser {

	/** Error code of a bad header. */
	public static final int ERROR_HEADER = 704;

	private final ByteAccumulator seen = new ByteAccumulator();

	public GzipHeaderParser() {
		complete = false;
	}

	@Override
	public int parse(byte[] data, int offset, int end) {
		if (complete) {
			return offset;
		}
		int before = seen.size();
		seen.append(data, offset, end - offset);
		int length = headerLength(seen.result());
		if (length < 0) {
			return end;
		}
		complete = true;
		return offset + (length - before);
	}

	/**
	 * The length of the header at the start of {@code h}, or -1 where it goes on past its end.
	 */
	private static int headerLength(byte[] h) {
		if (h.length >= 1 && (h[0] & 0xFF) != 0x1F || h.length >= 2 && (h[1] & 0xFF) != 0x8B) {
			throw new AsnException(ERROR_HEADER, "Not gzip data: bad magic bytes");
		}
		if (h.length >= 3 && h[2] != 8) {
			throw new AsnException(ERROR_HEADER, "Unsupported gzip compression method " + h[2]);
		}
		if (h.length < 10) {
			return -1;
		}
		int flags = h[3] & 0xFF;
		int p = 10;
		if ((flags & 4) != 0) {
			if (h.length < p + 2) {
				return -1;
			}
			p += 2 + ((h[p] & 0xFF) | ((h[p + 1] & 0xFF) << 8));
		}
		for (int flag = 8; flag <= 16; flag += 8) {
			if ((flags & flag) != 0) {
				while (true) {
					if (p >= h.length) {
						return -1;
					}
					if (h[p++] == 0) {
						break;
					}
				}
			}
		}
		if ((flags & 2) != 0) {
			p += 2;
		}
		return p <= h.length ? p : -1;
	}
}
