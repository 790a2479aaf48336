package ValdeRo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The functions that the data source (PostgreSQL) runs itself, as the engine sends them: its
 * built-in functions and the JDBC/ODBC names the SQL writer translates to them. A function that
 * is not in the catalog (SCOPE_IDENTITY, the JSON functions of a virtual table...) is evaluated
 * by the driver, or refused.
 */
public class FunctionCatalog
{
	private static final Set<String> SUPPORTED = new HashSet<String>(Arrays.asList(
			// aggregates
			"AVG", "COUNT", "COUNT_BIG", "MAX", "MIN", "SUM", "STRING_AGG", "ARRAY_AGG", "BOOL_AND", "BOOL_OR",
			"STDDEV", "STDDEV_POP", "STDDEV_SAMP", "STDEV", "STDEVP", "VARIANCE", "VAR_POP", "VAR_SAMP", "VAR", "VARP",
			// strings
			"ASCII", "BIT_LENGTH", "BTRIM", "CHAR", "CHR", "CHAR_LENGTH", "CHARACTER_LENGTH", "CONCAT", "CONCAT_WS",
			"CONTAINS", "ENDSWITH", "FORMAT", "INITCAP", "INSERT", "LCASE", "LEFT", "LEN", "LENGTH", "LOCATE", "LOWER",
			"LPAD", "LTRIM", "MD5", "OCTET_LENGTH", "OVERLAY", "POSITION", "REGEXP_REPLACE", "REPEAT", "REPLACE",
			"REVERSE", "RIGHT", "RPAD", "RTRIM", "SPACE", "SPLIT", "SPLIT_PART", "STARTSWITH", "STRPOS", "SUBSTR",
			"SUBSTRING", "TRANSLATE", "TRIM", "UCASE", "UPPER",
			// numbers
			"ABS", "ACOS", "ASIN", "ATAN", "ATAN2", "CBRT", "CEIL", "CEILING", "COS", "COT", "DEGREES", "DIV", "EXP",
			"FLOOR", "LN", "LOG", "LOG10", "MOD", "MODULUS", "PI", "POWER", "RADIANS", "RAND", "RANDOM", "ROUND", "SIGN",
			"SIN", "SQRT", "SQUARE", "TAN", "TRUNC", "TRUNCATE",
			// dates
			"AGE", "CLOCK_TIMESTAMP", "CURDATE", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME",
			"DATE_PART", "DATE_TRUNC", "DATEADD", "DATEDIFF", "DATEPART", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK",
			"DAYOFYEAR", "EXTRACT", "GETUTCDATE", "HOUR", "LOCALTIME", "LOCALTIMESTAMP", "MAKE_DATE", "MINUTE", "MONTH",
			"MONTHNAME", "NOW", "QUARTER", "SECOND", "STRTODATE", "SYSUTCDATETIME", "TIMESTAMPADD", "TIMESTAMPDIFF",
			"TO_CHAR", "TO_DATE", "TO_NUMBER", "TO_TIMESTAMP", "WEEK", "YEAR",
			// conditions and conversions
			"CAST", "COALESCE", "CONVERT", "GREATEST", "IFNULL", "ISNULL", "LEAST", "NULLIF",
			// sequences and session
			"CURRVAL", "LASTVAL", "NEXTVAL", "SETVAL", "CURRENT_USER", "CURRENT_SCHEMA", "CURRENT_DATABASE", "SESSION_USER",
			"USER", "VERSION", "DATABASE",
			// JSON of PostgreSQL itself
			"JSON_BUILD_OBJECT", "JSON_BUILD_ARRAY", "JSONB_BUILD_OBJECT", "TO_JSON", "TO_JSONB", "JSON_AGG", "JSONB_AGG",
			"JSON_ARRAY_LENGTH", "JSONB_ARRAY_LENGTH", "JSON_EXTRACT_PATH", "JSON_EXTRACT_PATH_TEXT",
			"JSONB_EXTRACT_PATH", "JSONB_EXTRACT_PATH_TEXT"));

	/**
	 * What the catalog knows of a function.
	 */
	public static final class Entry
	{
		private final String name;
		private final boolean supported;

		Entry(String name, boolean supported)
		{
			this.name = name;
			this.supported = supported;
		}

		/** Returns the name of the function, in upper case. */
		public String getName()
		{
			return name;
		}

		/** Tells whether the data source runs the function itself. */
		public boolean isSupported()
		{
			return supported;
		}
	}

	/**
	 * Looks a function up.
	 *
	 * @param function the call of the function (its arguments are not looked at)
	 * @return what the catalog knows of it; never null
	 */
	public Entry lookup(FunctionCall function)
	{
		return lookup(function == null ? null : function.getName());
	}

	/**
	 * Looks a function up by name (any case).
	 */
	public Entry lookup(String name)
	{
		String key = name == null ? "" : name.trim().toUpperCase(Locale.ROOT);
		return new Entry(key, SUPPORTED.contains(key));
	}
}
