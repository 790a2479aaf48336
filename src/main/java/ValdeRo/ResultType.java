package ValdeRo;

/**
 * The shape of the result of an expression: a single value, or a list of values (the items of
 * an IN list or of a row constructor).
 */
public final class ResultType {

	private static final ResultType SINGLE = new ResultType(false);
	private static final ResultType LIST = new ResultType(true);

	private final boolean list;

	private ResultType(boolean list) {
		this.list = list;
	}

	/**
	 * Returns the shape of an expression that gives a single value.
	 */
	public static ResultType single() {
		return SINGLE;
	}

	/**
	 * Returns the shape of an expression that gives a list of values.
	 */
	public static ResultType list() {
		return LIST;
	}

	/**
	 * Tells whether the expression gives a list of values.
	 */
	public boolean isList() {
		return list;
	}

	@Override
	public String toString() {
		return list ? "list" : "single";
	}
}
