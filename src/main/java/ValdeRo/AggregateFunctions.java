package ValdeRo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The aggregate functions of PostgreSQL and of the JDBC/ODBC names the driver accepts: a query
 * that calls one aggregates its rows.
 */
final class AggregateFunctions {

	private static final Set<String> NAMES = new HashSet<String>(Arrays.asList(
			"AVG", "COUNT", "COUNT_BIG", "MAX", "MIN", "SUM", "STRING_AGG", "ARRAY_AGG", "BOOL_AND", "BOOL_OR",
			"BIT_AND", "BIT_OR", "EVERY", "JSON_AGG", "JSONB_AGG", "JSON_OBJECT_AGG", "JSONB_OBJECT_AGG", "XMLAGG",
			"STDDEV", "STDDEV_POP", "STDDEV_SAMP", "STDEV", "STDEVP", "VARIANCE", "VAR_POP", "VAR_SAMP", "VAR", "VARP",
			"CORR", "COVAR_POP", "COVAR_SAMP", "REGR_AVGX", "REGR_AVGY", "REGR_COUNT", "REGR_INTERCEPT", "REGR_R2",
			"REGR_SLOPE", "REGR_SXX", "REGR_SXY", "REGR_SYY", "MODE", "PERCENTILE_CONT", "PERCENTILE_DISC",
			"GROUP_CONCAT", "LISTAGG"));

	private AggregateFunctions() {
	}

	/**
	 * Tells whether a function is an aggregate function (without case; a schema qualifier is
	 * ignored).
	 *
	 * @param name the name of the function, or null
	 */
	public static boolean isAggregate(String name) {
		if (name == null) {
			return false;
		}
		String n = name.trim();
		int dot = n.lastIndexOf('.');
		if (dot >= 0) {
			n = n.substring(dot + 1);
		}
		return NAMES.contains(n.toUpperCase(Locale.ROOT));
	}
}
