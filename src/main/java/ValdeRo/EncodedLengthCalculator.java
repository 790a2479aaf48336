/*
 * Estimates how many characters fit in a column by shrinking a default length according to how
 * many extra bytes the sample text takes when encoded in the configured charset.
 */
package ValdeRo;

import java.io.UnsupportedEncodingException;

class EncodedLengthCalculator
{
	private static int[] widths = new int[] { 100, 500, 1000 };

	private int defaultLength;

	private String charsetName;

	public EncodedLengthCalculator(int defaultLength, String charsetName)
	{
		this.defaultLength = defaultLength;
		this.charsetName = charsetName;
	}

	public int estimate(StringBuilder sb, int columnLength) throws UnsupportedEncodingException
	{
		int estimatedLength = this.defaultLength;
		boolean found = false;
		for (int width : widths) {
			if (width == columnLength) {
				found = true;
				break;
			}
		}
		// Only column lengths 100, 500 and 1000 are adjusted; any other length gets defaultLength
		// back unchanged.
		if (!found) {
			return estimatedLength;
		}
		byte[] encoded = sb.toString().getBytes(this.charsetName);
		// share of extra bytes the encoding adds over the character count
		float percent = (float)(encoded.length - sb.length()) / sb.length();
		// For example, 10 characters encoding to 15 bytes give percent 0.5, and a default of 300
		// becomes 200. Empty text gives NaN here, which fails the test, so the default is
		// returned.
		if (percent > 0.0F) {
			estimatedLength = (int)(estimatedLength / (1.0F + percent));
		}
		return estimatedLength;
	}
}
