package ValdeRo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers on strings and byte arrays shared by the encoders and the key classes.
 */
class CommonUtils {

	/**
	 * The bytes of {@code s} in US-ASCII.
	 */
	public static byte[] toAsciiBytes(String s) {
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	/**
	 * The bytes of {@code s} in UTF-8.
	 */
	public static byte[] toUtf8Bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A copy of {@code length} bytes of {@code data} from {@code offset}.
	 */
	public static byte[] copyRange(byte[] data, int offset, int length) {
		byte[] out = new byte[length];
		System.arraycopy(data, offset, out, 0, length);
		return out;
	}

	/**
	 * Parses a decimal long, surrounding blanks ignored.
	 */
	public static long parseLong(String s) {
		return Long.parseLong(s.trim());
	}

	/**
	 * Splits {@code s} at each occurrence of {@code delimiter}; where {@code keepEmpty} is false,
	 * empty parts are dropped.
	 */
	public static String[] split(String s, String delimiter, boolean keepEmpty) {
		List<String> parts = new ArrayList<String>();
		int start = 0;
		while (true) {
			int i = delimiter.length() == 0 ? -1 : s.indexOf(delimiter, start);
			String part = i < 0 ? s.substring(start) : s.substring(start, i);
			if (keepEmpty || part.length() > 0) {
				parts.add(part);
			}
			if (i < 0) {
				break;
			}
			start = i + delimiter.length();
		}
		return parts.toArray(new String[0]);
	}

	/**
	 * Whether {@code providerName} names no outside security provider, so that the driver's own
	 * implementation is used.
	 */
	public static boolean isNativeProvider(String providerName) {
		return providerName == null || providerName.trim().length() == 0;
	}
}
