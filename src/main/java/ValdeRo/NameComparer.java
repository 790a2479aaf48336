package ValdeRo;

/**
 * Compares the names a dialect gives its values and types: names match whatever their case, and
 * two missing names match.
 */
final class NameComparer {

	private NameComparer() {
	}

	/**
	 * Tells whether two names are the same, ignoring case; null matches null only.
	 *
	 * @param a a name, or null
	 * @param b a name, or null
	 */
	public static boolean areEqual(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
