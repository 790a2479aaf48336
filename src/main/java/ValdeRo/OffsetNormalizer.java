package ValdeRo;

/**
 * Brings the row range of a query to the form PostgreSQL takes: a TOP becomes a LIMIT, an
 * OFFSET of 0 is dropped, and a negative OFFSET or LIMIT is an error. Every SELECT of the query
 * (both sides of a UNION, ...) is normalized.
 */
public class OffsetNormalizer {

	/** The connection the query runs on. */
	private final DatabaseConnection session;

	/**
	 * @param session the connection the query runs on, or null
	 */
	public OffsetNormalizer(DatabaseConnection session) {
		this.session = session;
	}

	/**
	 * Returns the connection the query runs on, or null.
	 */
	public DatabaseConnection getSession() {
		return session;
	}

	/**
	 * Normalizes the row range of every SELECT of a query.
	 *
	 * @param query the query
	 * @throws SqlException if a SELECT has a negative OFFSET or LIMIT
	 */
	public void normalize(QueryText query) {
		if (query != null) {
			normalize(query.getQuerySpec());
		}
	}

	private void normalize(ColumnDefault node) {
		if (node instanceof SetOperation) {
			normalize(((SetOperation) node).getLeft());
			normalize(((SetOperation) node).getRight());
		}
		else if (node instanceof SelectNode) {
			normalize((SelectNode) node);
		}
	}

	private static void normalize(SelectNode select) {
		Expression top = select.getTop();
		if (top != null) {
			if (select.getLimitExpression() == null) {
				select.setLimit(top);
			}
			select.setTop(null);
		}
		Expression limit = select.getLimitExpression();
		if (limit != null && limit.getValue(0) < 0) {
			throw new SqlException("2201W", "LIMIT must not be negative.");
		}
		Expression offset = select.getOffset();
		if (offset != null) {
			int value = offset.getValue(-1);
			if (value == 0) {
				select.setOffset(null);
			}
			else if (value < -1 || (value == -1 && offset.getValue(0) == -1)) {
				throw new SqlException("2201X", "OFFSET must not be negative.");
			}
		}
	}
}
