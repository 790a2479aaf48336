package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a condition that the parser kept as SQL text (see QueryText.RawCondition): its operands
 * joined by AND or OR at the top level, and the sub-queries written in it. Quoted strings and
 * names, parentheses, CASE ... END and the AND of BETWEEN are skipped as the SQL grammar reads
 * them.
 */
final class ConditionText {

	private ConditionText() {
	}

	/**
	 * Splits a condition into the operands that one operator joins at its top level.
	 *
	 * @param sql the condition
	 * @param operator AND or OR
	 * @return the operands (one, the whole condition, when the operator is not at the top
	 *         level), or null when the other operator is at the top level too (the precedence
	 *         of the two would have to be kept)
	 */
	static List<String> split(String sql, String operator) {
		List<String> parts = new ArrayList<String>();
		String other = "AND".equals(operator) ? "OR" : "AND";
		int depth = 0;
		int caseDepth = 0;
		boolean between = false;
		int start = 0;
		int i = 0;
		int n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				i = skipQuoted(sql, i);
				continue;
			}
			if (c == '(') {
				depth++;
			}
			else if (c == ')') {
				depth--;
			}
			else if (Character.isLetter(c) || c == '_') {
				int end = i;
				while (end < n && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'
						|| sql.charAt(end) == '$')) {
					end++;
				}
				boolean wordStart = i == 0 || !(Character.isLetterOrDigit(sql.charAt(i - 1))
						|| sql.charAt(i - 1) == '_' || sql.charAt(i - 1) == '.');
				String word = sql.substring(i, end).toUpperCase(Locale.ROOT);
				if (depth == 0 && wordStart) {
					if ("CASE".equals(word)) {
						caseDepth++;
					}
					else if ("END".equals(word) && caseDepth > 0) {
						caseDepth--;
					}
					else if ("BETWEEN".equals(word)) {
						between = true;
					}
					else if (caseDepth == 0 && "AND".equals(word) && between) {
						between = false;
					}
					else if (caseDepth == 0 && word.equals(other)) {
						return null;
					}
					else if (caseDepth == 0 && word.equals(operator)) {
						parts.add(sql.substring(start, i).trim());
						start = end;
					}
				}
				i = end;
				continue;
			}
			i++;
		}
		parts.add(sql.substring(start).trim());
		return parts;
	}

	/**
	 * Returns the sub-queries written in a condition: the text inside each pair of parentheses
	 * that opens with SELECT, VALUES or WITH (the outermost ones; those inside a sub-query are
	 * its own).
	 *
	 * @param sql the condition
	 */
	static List<String> subQueries(String sql) {
		List<String> found = new ArrayList<String>();
		int n = sql.length();
		int i = 0;
		while (i < n) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				i = skipQuoted(sql, i);
				continue;
			}
			if (c == '(') {
				int close = matching(sql, i);
				String inner = sql.substring(i + 1, close).trim();
				String upper = inner.toUpperCase(Locale.ROOT);
				if (startsWithWord(upper, "SELECT") || startsWithWord(upper, "WITH")
						|| startsWithWord(upper, "VALUES")) {
					found.add(inner);
					i = close + 1;
					continue;
				}
			}
			i++;
		}
		return found;
	}

	private static boolean startsWithWord(String text, String word) {
		return text.startsWith(word) && (text.length() == word.length()
				|| !Character.isLetterOrDigit(text.charAt(word.length())) && text.charAt(word.length()) != '_');
	}

	/** Returns the index of the parenthesis that closes the one at open (or the end). */
	private static int matching(String sql, int open) {
		int depth = 0;
		int i = open;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				i = skipQuoted(sql, i);
				continue;
			}
			if (c == '(') {
				depth++;
			}
			else if (c == ')' && --depth == 0) {
				return i;
			}
			i++;
		}
		return sql.length();
	}

	/** Returns the index just after the quoted string or name that starts at i. */
	private static int skipQuoted(String sql, int i) {
		char q = sql.charAt(i);
		int j = i + 1;
		while (j < sql.length()) {
			if (sql.charAt(j) == q) {
				if (j + 1 < sql.length() && sql.charAt(j + 1) == q) {
					j += 2;
					continue;
				}
				return j + 1;
			}
			j++;
		}
		return j;
	}
}
