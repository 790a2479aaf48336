package ValdeRo;

/**
 * Hexadecimal encoding of binary values, as the Kerberos client's text settings carry them.
 */
class HashHelper
{
	private static final char[] LOWER = "0123456789abcdef".toCharArray();
	private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

	/**
	 * Encodes bytes as hexadecimal text (ASCII bytes).
	 *
	 * @param upperCase whether the letters are upper case
	 */
	public static byte[] encode(byte[] data, boolean upperCase)
	{
		char[] digits = upperCase ? UPPER : LOWER;
		byte[] out = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			out[2 * i] = (byte) digits[(data[i] >> 4) & 0x0f];
			out[2 * i + 1] = (byte) digits[data[i] & 0x0f];
		}
		return out;
	}

	/**
	 * Decodes hexadecimal text (ASCII bytes); white space is skipped.
	 */
	public static byte[] decode(byte[] hex)
	{
		byte[] out = new byte[hex.length / 2];
		int count = 0;
		int high = -1;
		for (byte b : hex) {
			int v = Character.digit((char) b, 16);
			if (v < 0) {
				if (Character.isWhitespace((char) b)) {
					continue;
				}
				throw ErrorFactory.create(new ErrorMessage("Invalid hexadecimal value."));
			}
			if (high < 0) {
				high = v;
			} else {
				out[count++] = (byte) ((high << 4) | v);
				high = -1;
			}
		}
		return count == out.length ? out : java.util.Arrays.copyOf(out, count);
	}
}
