package ValdeRo;

/**
 * The errors of SQL functions and their messages ({@link FunctionErrors} under the names that
 * SUBSTRING uses).
 */
public final class QueryErrors {

	private QueryErrors() {
	}

	/** Creates the error of a function (see {@link FunctionErrors#create(String, String, Object...)}). */
	public static SqlException create(String code, String template, Object... args) {
		return FunctionErrors.create(code, template, args);
	}

	/** Gets the localised text of a message (see {@link FunctionErrors#message(String)}). */
	public static String create(String text) {
		return FunctionErrors.message(text);
	}
}
