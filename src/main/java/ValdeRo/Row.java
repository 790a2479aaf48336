package ValdeRo;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * A row that a feed writes: its values by column name, in the order the columns were set. The
 * type of a column may stand beside it as the column {@code name@type}.
 */
public class Row {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	/**
	 * Sets the value of a column (null for NULL).
	 */
	public void setValue(String column, String value) {
		values.put(column, value);
	}

	/**
	 * Returns the value of a column, or null where it is NULL or not in the row.
	 */
	public String getValue(String column) {
		return values.get(column);
	}

	/**
	 * Returns the names of the columns that match a wildcard pattern ({@code *} any run of
	 * characters, {@code ?} one character), in the order of the row.
	 *
	 * @param pattern the pattern
	 * @param caseSensitive whether the names must match in case too
	 */
	public Vector<String> getColumnNames(String pattern, boolean caseSensitive) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		Pattern p = Pattern.compile(regex.toString(), caseSensitive ? 0 : Pattern.CASE_INSENSITIVE);
		Vector<String> names = new Vector<String>();
		for (String name : values.keySet()) {
			if (p.matcher(name).matches()) {
				names.add(name);
			}
		}
		return names;
	}
}
