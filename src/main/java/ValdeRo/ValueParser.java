package ValdeRo;

/**
 * Class encapsulating the parsing of string values
 */
public class ValueParser {
	
	/**
	 * Parses the string converting to int
	 * 
	 * @param val  The value to convert
	 * @return The converted value
	 * @throws SqlException The value cannot convert
	 */
	public static int parseInteger(String val) throws SqlException {
		if (val == null) {
			return 0;
		}

		try {
			return Integer.parseInt(val.trim());
		} catch (Exception e) {
			throw new SqlException("rsb:StrFormat", "Error parsing integer value [" + val + "]");
		}
	}
	
	/**
	 * Parses the string converting to boolean
	 * 
	 * @param val  The value to convert
	 * @return The converted value
	 * @throws SqlException The value cannot convert
	 */
	public static boolean parseBoolean(String val) throws SqlException {
		if (val == null) {
			return false;
		}
		val = val.trim();
		if (val.equals("1") || val.toLowerCase().equals("yes") || val.toLowerCase().equals("true")) {
			return true;
		}
		if (val.equals("0") || val.toLowerCase().equals("no") || val.toLowerCase().equals("false")) {
			return false;
		}
		
		throw new SqlException("rsb:StrFormat", "Error parsing boolean value [" + val + "]");
	}
	
}
