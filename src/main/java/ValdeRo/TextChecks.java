package ValdeRo;

/**
 * Checks on texts.
 */
final class TextChecks {

	private TextChecks() {
	}

	/**
	 * Tells whether a text is null, empty or only white space.
	 *
	 * @param text the text
	 * @return true if the text has no other character than white space
	 */
	static boolean isBlank(String text) {
		if (text == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
