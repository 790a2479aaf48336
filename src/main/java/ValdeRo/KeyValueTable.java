package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of names and the names they map to, parsed from a setting's text such as
 * {@code [a=x, b=y]} or {@code a=x;b=y} (names may be quoted with " or '). The names mapped to,
 * each once in their order, are its names ({@link #nameAt}). An unqualified key also matches a
 * qualified name ({@code t.a}).
 */
class KeyValueTable
{
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();
	private final List<String> names = new ArrayList<String>();
	private String source = "";
	private boolean lenient;
	private String current;

	/** Sets the text to parse. */
	public void setSource(String source)
	{
		this.source = source == null ? "" : source;
	}

	/** Sets whether an entry without '=' maps a name to itself (else it is an error). */
	public void setLenient(boolean lenient)
	{
		this.lenient = lenient;
	}

	/**
	 * Parses the text into the table.
	 *
	 * @throws IllegalArgumentException on an entry without '=' when not lenient
	 */
	public void parse()
	{
		keys.clear();
		values.clear();
		names.clear();
		String text = source.trim();
		if (text.startsWith("[") && text.endsWith("]"))
			text = text.substring(1, text.length() - 1);
		for (String entry : text.split("[,;]"))
		{
			if (entry.trim().isEmpty())
				continue;
			int eq = entry.indexOf('=');
			if (eq < 0 && !lenient)
				throw new IllegalArgumentException("Invalid column mapping entry: " + entry.trim());
			String key = unquote(eq < 0 ? entry : entry.substring(0, eq));
			String value = eq < 0 ? key : unquote(entry.substring(eq + 1));
			keys.add(key);
			values.add(value);
			boolean known = false;
			for (String n : names)
				known |= StringUtils.sameName(n, value);
			if (!known)
				names.add(value);
		}
	}

	private static String unquote(String s)
	{
		s = s.trim();
		if (s.length() > 1 && (s.charAt(0) == '"' || s.charAt(0) == '\'') && s.charAt(s.length() - 1) == s.charAt(0))
			s = s.substring(1, s.length() - 1);
		return s;
	}

	/**
	 * Looks a name up; when found, {@link #current()} gives what it maps to.
	 *
	 * @param name the name, maybe qualified (t.a)
	 * @return true when an entry maps it
	 */
	public boolean find(String name)
	{
		if (name == null)
			return false;
		String last = name.substring(name.lastIndexOf('.') + 1);
		for (int i = 0; i < keys.size(); i++)
		{
			if (StringUtils.sameName(keys.get(i), name) || StringUtils.sameName(keys.get(i), last))
			{
				current = values.get(i);
				return true;
			}
		}
		return false;
	}

	/** Returns what the name last found maps to. */
	public String current()
	{
		return current;
	}

	/** Returns the number of entries. */
	public int keyCount()
	{
		return keys.size();
	}

	/** Returns the name an entry maps. */
	public String keyAt(int index)
	{
		return keys.get(index);
	}

	/** Returns the name an entry maps to. */
	public String valueAt(int index)
	{
		return values.get(index);
	}

	/** Returns the number of names mapped to. */
	public int nameCount()
	{
		return names.size();
	}

	/** Returns a name mapped to. */
	public String nameAt(int index)
	{
		return names.get(index);
	}
}
