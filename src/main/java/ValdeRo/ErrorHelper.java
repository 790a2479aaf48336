package ValdeRo;

/**
 * The errors of SQL functions and their messages ({@link FunctionErrors} under the names that
 * JSON_SUM uses).
 */
public final class ErrorHelper {

	private ErrorHelper() {
	}

	/** Creates the error of a function (see {@link FunctionErrors#create(String, String, Object...)}). */
	public static SqlException create(String code, String template, Object... args) {
		return FunctionErrors.create(code, template, args);
	}

	/** Localises a template and fills in its arguments (see {@link FunctionErrors#format(String, Object...)}). */
	public static String format(String template, Object... args) {
		return FunctionErrors.format(template, args);
	}
}
