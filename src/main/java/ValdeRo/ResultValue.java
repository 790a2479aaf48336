package ValdeRo;

import java.util.Collections;
import java.util.List;

/**
 * The value of a condition that gives no rows and no value of its own (such as a condition
 * that only wraps a query source): as an expression it is the NULL value, and as a cursor it
 * holds no rows.
 */
public final class ResultValue extends Expression implements ResultCursor {

	private static final ResultValue NONE = new ResultValue();

	private ResultValue() {
	}

	/**
	 * Returns the empty value.
	 */
	public static ResultValue none() {
		return NONE;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	@Override
	public Object clone() {
		return this;
	}

	@Override
	public String toSql() {
		return "NULL";
	}

	@Override
	public void close() {
	}

	@Override
	public boolean hasNext() {
		return false;
	}

	@Override
	public String getCursorName() {
		return "";
	}

	@Override
	public List<ResultRow> getRows() {
		return Collections.<ResultRow>emptyList();
	}

	@Override
	public List<ResultRow> fetchRows() {
		return Collections.<ResultRow>emptyList();
	}

	@Override
	public CachedTable getCache() {
		return new CachedTable();
	}

	@Override
	public Exception getError() {
		return null;
	}
}
