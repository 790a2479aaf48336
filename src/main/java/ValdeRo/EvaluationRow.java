package ValdeRo;

import java.math.BigDecimal;

/**
 * The row that the driver evaluates SQL functions on, when it computes a select list itself
 * (see {@link LocalExpression}): the connection it is read on, the settings of the query, and
 * whether a row of the data source is there (a SELECT without FROM has none). It compares
 * values (LEAST): numbers as numbers, dates and times as such, other values as text.
 */
public class EvaluationRow extends RowSource2 implements Transformer {

	private final ConnectionProperties context;
	private final QueryOptions options;
	private final boolean empty;

	/**
	 * Creates the row.
	 *
	 * @param context the connection, or null
	 * @param options the settings of the query, or null
	 * @param empty   true when no row of the data source is read (constant expressions)
	 */
	public EvaluationRow(ConnectionProperties context, QueryOptions options, boolean empty) {
		this.context = context;
		this.options = options;
		this.empty = empty;
	}

	@Override
	public boolean isEmpty() {
		return empty;
	}

	/** The driver evaluates on the rows it holds: no cursor of the data source is open. */
	@Override
	public DatabaseConnection openCursor() {
		return null;
	}

	@Override
	public Transformer getMetadata() {
		return this;
	}

	@Override
	public ResultRow getFirstRow() {
		return new ResultRow();
	}

	@Override
	public ResultRow getLastRow() {
		return new ResultRow();
	}

	@Override
	public QueryOptions getOptions() {
		return options;
	}

	@Override
	public Object getContext() {
		return context;
	}

	@Override
	public ConnectionService getConnection() {
		return context == null ? null : context::getLogger;
	}

	/**
	 * Compares two values: the result of "left operator right" (EQUAL, NOT_EQUAL, BIGGER,
	 * BIGGER_EQUAL, SMALLER, SMALLER_EQUAL); null when either is NULL.
	 */
	@Override
	public Object transform(Object left, Object right, ComparisonOperator operator) throws Exception {
		if (left == null || right == null) {
			return null;
		}
		int c = compare(left, right);
		switch (operator) {
		case EQUAL:
			return c == 0;
		case NOT_EQUAL:
			return c != 0;
		case BIGGER:
			return c > 0;
		case BIGGER_EQUAL:
			return c >= 0;
		case SMALLER:
			return c < 0;
		case SMALLER_EQUAL:
			return c <= 0;
		default:
			throw new SqlException("HY000", "The comparison " + operator + " is not one of values.");
		}
	}

	private static int compare(Object left, Object right) throws SqlException {
		TypeConverter types = TypeConverter.DEFAULT;
		if (left instanceof Number || right instanceof Number) {
			BigDecimal a = types.toBigDecimal(left, -1);
			BigDecimal b = types.toBigDecimal(right, -1);
			return a.compareTo(b);
		}
		if (left instanceof TimestampValue || right instanceof TimestampValue || left instanceof java.util.Date
				|| right instanceof java.util.Date) {
			long a = types.toTimestamp(left, null).toDate().getTime();
			long b = types.toTimestamp(right, null).toDate().getTime();
			return Long.compare(a, b);
		}
		return types.toText(left).compareTo(types.toText(right));
	}
}
