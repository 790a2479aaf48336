package ValdeRo;

import java.util.Arrays;

/**
 * Operations on byte arrays.
 */
final class ByteArrays {

	private ByteArrays() {
	}

	/**
	 * Copies {@code length} bytes from {@code src} at {@code srcPos} to {@code dest} at {@code destPos}.
	 */
	static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	/**
	 * Tells whether two arrays hold the same bytes (two nulls are equal).
	 */
	static boolean areEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}
}
