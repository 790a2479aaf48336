package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the queries nested in a query, for the visitors that hand each of them to the step
 * they serve: the sub-queries of its FROM clause (tables and joined tables that are
 * sub-queries) and those of its expressions (see {@link SelectScanner#subqueries}).
 */
final class NestedQueries {

	private NestedQueries() {
	}

	/**
	 * Lists the queries nested in a query: first those of its FROM clause, then those of its
	 * columns and conditions.
	 *
	 * @param query the query
	 */
	static List<QueryNode> of(QueryNode query) {
		List<QueryNode> found = inFrom(query);
		for (QueryNode sub : SelectScanner.subqueries(query)) {
			if (sub != query && !found.contains(sub)) {
				found.add(sub);
			}
		}
		return found;
	}

	/**
	 * Lists the sub-queries of the FROM clause of a query: the tables and joined tables that
	 * are sub-queries.
	 *
	 * @param query the query
	 */
	static List<QueryNode> inFrom(QueryNode query) {
		List<QueryNode> found = new ArrayList<QueryNode>();
		if (query == null) {
			return found;
		}
		List<TableName> tables = new ArrayList<TableName>();
		if (query.getTables() != null) {
			tables.addAll(query.getTables());
		}
		if (query.getTable() != null && !tables.contains(query.getTable())) {
			tables.add(0, query.getTable());
		}
		for (TableName table : tables) {
			for (TableName t = table; t != null; t = nextTable(t)) {
				Object sub = t.getSubquery();
				if (sub instanceof QueryNode && sub != query && !found.contains(sub)) {
					found.add((QueryNode) sub);
				}
			}
		}
		return found;
	}

	/**
	 * Returns the table joined after a table, or null.
	 */
	private static TableName nextTable(TableName table) {
		Object join = table.getJoin();
		return join instanceof JoinClause ? ((JoinClause) join).getTable() : null;
	}

	/**
	 * Returns the scope of the queries nested in a query: its tables, under the scope of the
	 * query.
	 *
	 * @param query the query whose nested queries the scope is for
	 * @param parent the scope of the query, or null
	 */
	static QueryScope scopeOf(QueryNode query, QueryScope parent) {
		QueryScope scope = new QueryScope(parent);
		if (query != null) {
			scope.setTables(query.getTables());
			scope.setTable(query.getTable());
		}
		return scope;
	}
}
