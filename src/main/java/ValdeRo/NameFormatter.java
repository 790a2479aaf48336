package ValdeRo;

/**
 * Distinguished names as a log shows them.
 */
class NameFormatter {

	/**
	 * The common name (CN) of a distinguished name written as RFC 4514 writes it, or the whole
	 * name where it has none.
	 */
	public static String e(String dn) {
		for (String part : dn.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)")) {
			String p = part.trim();
			if (p.regionMatches(true, 0, "CN=", 0, 3)) {
				return p.substring(3);
			}
		}
		return dn;
	}
}
