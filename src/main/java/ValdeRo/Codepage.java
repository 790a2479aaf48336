package ValdeRo;

import java.util.Locale;

/**
 * A MySQL character set by name, with the most bytes one character takes in it.
 */
enum Codepage {
	BIG5(2), DEC8(1), CP850(1), HP8(1), KOI8R(1), LATIN1(1), LATIN2(1), SWE7(1), ASCII(1), UJIS(3),
	SJIS(2), HEBREW(1), TIS620(1), EUCKR(2), KOI8U(1), GB2312(2), GREEK(1), CP1250(1), GBK(2),
	LATIN5(1), ARMSCII8(1), UTF8(3), UTF8MB3(3), UCS2(2), CP866(1), KEYBCS2(1), MACCE(1),
	MACROMAN(1), CP852(1), LATIN7(1), UTF8MB4(4), CP1251(1), UTF16(4), UTF16LE(4), CP1256(1),
	CP1257(1), UTF32(4), BINARY(1), GEOSTD8(1), CP932(2), EUCJPMS(3), GB18030(4);

	private final int charWidth;

	Codepage(int charWidth) {
		this.charWidth = charWidth;
	}

	/** @return the most bytes one character takes */
	public int getCharWidth() {
		return charWidth;
	}

	/**
	 * Finds a character set by its MySQL name (any case), or null for an unknown or missing name.
	 */
	public static Codepage forName(String name) {
		if (name == null) {
			return null;
		}
		try {
			return valueOf(name.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
