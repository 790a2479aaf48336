package ValdeRo;

/**
 * Matches texts against wildcard patterns ({@code *} any run of characters, {@code ?} one
 * character), ignoring case: the same rule as {@link Wildcard}.
 */
final class WildcardMatcher {

	private WildcardMatcher() {
	}

	/**
	 * Tells whether a text matches a pattern.
	 */
	public static boolean matches(String text, String pattern) {
		return Wildcard.matches(text, pattern);
	}
}
