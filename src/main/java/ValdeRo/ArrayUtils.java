package ValdeRo;

/**
 * Copies between byte arrays.
 */
class ArrayUtils {

	/**
	 * Copies {@code length} bytes of {@code src} from {@code srcPos} into {@code dest} at {@code destPos}.
	 */
	public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
