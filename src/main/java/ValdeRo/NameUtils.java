package ValdeRo;

/**
 * Compares the names of the statement (tables, common table expressions, aliases) as the
 * server does for names that are not quoted: without case.
 */
final class NameUtils {

	private NameUtils() {
	}

	/**
	 * Tells whether two names are the same, ignoring case; two null names are the same.
	 *
	 * @param a a name, or null
	 * @param b a name, or null
	 */
	public static boolean namesEqual(String a, String b) {
		return StringUtils.equalsIdentifier(a, b);
	}
}
