package ValdeRo;

/**
 * Helpers for identifiers and parameter names as written in SQL: quoted or not, with a marker
 * (@, :, ?) or not.
 */
final class Identifiers
{
	private Identifiers()
	{
	}

	/**
	 * Tells whether a name is written between quotes: "name", [name] or `name`.
	 *
	 * @param name the name, or null
	 */
	public static boolean isQuoted(String name)
	{
		if (name == null || name.length() < 2)
			return false;
		char first = name.charAt(0);
		char last = name.charAt(name.length() - 1);
		return (first == '"' && last == '"') || (first == '[' && last == ']') || (first == '`' && last == '`');
	}

	/**
	 * Returns a name as the statement means it: without its quotes, and for a parameter name
	 * without its marker (@p1 and :p1 give p1). A quoted name keeps its inner doubled quotes
	 * undoubled.
	 *
	 * @param name the name, or null
	 * @return the plain name, or null
	 */
	public static String normalize(String name)
	{
		if (name == null)
			return null;
		String s = name.trim();
		if (s.length() > 1 && (s.charAt(0) == '@' || s.charAt(0) == ':' || s.charAt(0) == '?'))
			s = s.substring(1);
		if (isQuoted(s))
		{
			char close = s.charAt(s.length() - 1);
			s = s.substring(1, s.length() - 1).replace(String.valueOf(close) + close, String.valueOf(close));
		}
		return s;
	}

	/**
	 * Escapes a name for the quoting of a dialect: a name already quoted loses its quotes, and
	 * the closing quote character is doubled, so that quoting.quote() of the result stands for
	 * the name.
	 *
	 * @param name the name, or null
	 * @param quoting the quoting of the dialect
	 */
	public static String escape(String name, Quoting quoting)
	{
		if (name == null)
			return null;
		String plain = isQuoted(name) ? normalize(name) : name;
		return quoting == null ? plain : quoting.escape(plain);
	}
}
