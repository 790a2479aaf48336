package ValdeRo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the ASN.1 writer, the socket streams and the key classes: text to bytes,
 * ranges of arrays, splitting and number parsing, and the choice of the cryptography provider.
 */
final class CommonUtils
{
	/** The names that choose the driver's own cryptography instead of a JCA provider. */
	private static final String[] NATIVE_PROVIDERS = { "", "native", "internal" };

	private CommonUtils()
	{
	}

	/** Returns the text as ASCII bytes (a character outside ASCII becomes '?'). */
	static byte[] toAsciiBytes(String text)
	{
		return text.getBytes(StandardCharsets.US_ASCII);
	}

	/** Returns the text as UTF-8 bytes. */
	static byte[] toUtf8Bytes(String text)
	{
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Returns {@code length} bytes of the array from the offset, in a new array. */
	static byte[] copyRange(byte[] data, int offset, int length)
	{
		byte[] out = new byte[length];
		System.arraycopy(data, offset, out, 0, length);
		return out;
	}

	/**
	 * Splits the text at each occurrence of the separator.
	 *
	 * @param skipEmpty whether empty parts are left out
	 */
	static String[] split(String text, String separator, boolean skipEmpty)
	{
		List<String> parts = new ArrayList<>();
		int start = 0;
		while (true) {
			int end = text.indexOf(separator, start);
			String part = end < 0 ? text.substring(start) : text.substring(start, end);
			if (!skipEmpty || !part.isEmpty()) {
				parts.add(part);
			}
			if (end < 0) {
				return parts.toArray(new String[0]);
			}
			start = end + separator.length();
		}
	}

	/**
	 * Parses a decimal number.
	 *
	 * @throws NumberFormatException if the text is not one
	 */
	static long parseLong(String text)
	{
		return Long.parseLong(text.trim());
	}

	/**
	 * Whether the provider name chooses the driver's own key classes: no name, "native" or
	 * "internal". Any other name is a JCA provider's.
	 */
	static boolean isNativeProvider(String providerName)
	{
		String name = providerName == null ? "" : providerName.trim();
		for (String candidate : NATIVE_PROVIDERS) {
			if (candidate.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
