package ValdeRo;

/**
 * Helpers for the names that options and mappings are looked up by.
 */
final class Names {

	private Names() {
	}

	/**
	 * Returns a name in the form it is registered under: without surrounding blanks and without
	 * the leading dashes or slash of a command-line option ("--user", "-u" and "/u" become
	 * "user" and "u"). A null name becomes an empty one, which matches no registered name.
	 *
	 * @param name the name, or null
	 * @return the normalized name, never null
	 */
	static String normalize(String name) {
		if (name == null) {
			return "";
		}
		String s = name.trim();
		int i = 0;
		while (i < s.length() && i < 2 && s.charAt(i) == '-') {
			i++;
		}
		if (i == 0 && s.startsWith("/")) {
			i = 1;
		}
		return s.substring(i).trim();
	}
}
