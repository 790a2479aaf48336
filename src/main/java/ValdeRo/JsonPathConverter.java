package ValdeRo;

/**
 * Turns a JSON path as a query writes it ($.store.book[x].price) into the path of the JSON
 * buffer (/json/store/book[x]/price), whose steps {@link TextBuffer} selects.
 */
public final class JsonPathConverter {

	private JsonPathConverter() {
	}

	/**
	 * Converts a path.
	 *
	 * @param path the path, starting with $ or not; null gives the root
	 * @return the path from /json, with '/' between the members
	 */
	public static String convert(String path) {
		String p = path == null ? "" : path.trim();
		if (p.startsWith("/json")) {
			return p;
		}
		if (p.startsWith("$")) {
			p = p.substring(1);
		}
		StringBuilder sb = new StringBuilder("/json");
		if (p.length() > 0 && ".[/".indexOf(p.charAt(0)) < 0) {
			sb.append('/');
		}
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c != '.' && c != '/') {
				sb.append(c);
			} else if (sb.charAt(sb.length() - 1) != '/') {
				sb.append('/');
			}
		}
		return sb.toString();
	}
}
