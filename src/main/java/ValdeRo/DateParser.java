package ValdeRo;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Reads a date or date-time literal (as it is, or as a quoted SQL string): yyyy-MM-dd, optionally
 * followed by a time (HH:mm, HH:mm:ss or HH:mm:ss.fraction) after a space or a 'T'.
 */
public final class DateParser {

	private DateParser() {
	}

	/**
	 * Reads a date or date-time literal.
	 *
	 * @param text the literal
	 * @return the moment, in the time zone of the JVM
	 * @throws SqlException (22007) when the text is no valid date
	 */
	public static Timestamp parse(String text) {
		String s = text == null ? "" : text.trim();
		if (s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'') {
			s = s.substring(1, s.length() - 1).replace("''", "'").trim();
		}
		if (s.length() > 10 && (s.charAt(10) == 'T' || s.charAt(10) == 't')) {
			s = s.substring(0, 10) + ' ' + s.substring(11);
		}
		try {
			if (s.length() == 10) {
				return new Timestamp(format("yyyy-MM-dd").parse(s).getTime());
			}
			if (s.length() == 16) {
				return new Timestamp(format("yyyy-MM-dd HH:mm").parse(s).getTime());
			}
			return Timestamp.valueOf(s);
		} catch (ParseException e) {
			throw new SqlException("22007", "Invalid date: " + text);
		} catch (IllegalArgumentException e) {
			throw new SqlException("22007", "Invalid date: " + text);
		}
	}

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		return f;
	}
}
