package ValdeRo;

/**
 * Matches names against wildcard patterns ({@code *} any run of characters, {@code ?} one
 * character), ignoring case.
 */
final class Wildcard {

	private Wildcard() {
	}

	/**
	 * Tells whether a name matches a pattern.
	 *
	 * @param name the name
	 * @param pattern the pattern
	 */
	public static boolean matches(String name, String pattern) {
		return StringUtils.matchesPattern(name, pattern);
	}
}
