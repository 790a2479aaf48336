package ValdeRo;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches text against the regular expressions that the text functions (IF) take.
 */
public final class PatternUtils {

	private PatternUtils() {
	}

	/**
	 * Tells whether a value matches a regular expression as a whole.
	 *
	 * @param value   the value, null matching nothing
	 * @param pattern the regular expression
	 * @return whether the whole value matches
	 * @throws SqlException for a pattern that is no regular expression
	 */
	public static boolean matches(String value, String pattern) throws SqlException {
		if (value == null || pattern == null) {
			return false;
		}
		try {
			return Pattern.compile(pattern).matcher(value).matches();
		} catch (PatternSyntaxException e) {
			throw FunctionErrors.create("Function", FunctionErrors.message("The pattern {0} is not valid: {1}"), pattern,
					e.getDescription());
		}
	}
}
