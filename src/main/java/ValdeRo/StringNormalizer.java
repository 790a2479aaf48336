package ValdeRo;

/**
 * Brings the names of command options to the form they are registered under.
 */
final class StringNormalizer {

	private StringNormalizer() {
	}

	/**
	 * Returns an option name without its leading hyphens ("--user" and "-u" become "user" and
	 * "u").
	 *
	 * @param name the name as written, or null
	 * @return the name without leading hyphens, or null
	 */
	static String normalize(String name) {
		if (name == null) {
			return null;
		}
		int i = 0;
		while (i < name.length() && i < 2 && name.charAt(i) == '-') {
			i++;
		}
		return name.substring(i);
	}
}
