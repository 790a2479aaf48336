package ValdeRo;

import java.util.List;

/**
 * Walks a statement and normalizes each of its queries with {@link NormalizationHelper}: the
 * function calls of a projection get aliases, and the GROUP BY items that name a projection
 * column by its alias become that column. Sub-queries (of the FROM clause, of set operations)
 * are walked too. An error of a query is collected and the walk goes on.
 */
final class NormalizationWalker {

	private final Options options;
	private final DatabaseConnection connection;
	private final NormalizationScope scope;
	private final List<Exception> errors;

	/**
	 * Creates a walker.
	 *
	 * @param options the options of the statement, or null
	 * @param connection the connection the statement runs on, or null
	 * @param scope the scope of the normalization, or null
	 * @param errors the list that collects the errors
	 */
	NormalizationWalker(Options options, DatabaseConnection connection, NormalizationScope scope, List<Exception> errors) {
		this.options = options;
		this.connection = connection;
		this.scope = scope;
		this.errors = errors;
	}

	/**
	 * Normalizes a statement in place.
	 *
	 * @param tree the statement, or null
	 */
	public void walk(ColumnDefault tree) {
		if (tree == null || (scope != null && !scope.enter(tree))) {
			return;
		}
		if (tree instanceof SetOperation) {
			walk(((SetOperation) tree).getLeft());
			walk(((SetOperation) tree).getRight());
			return;
		}
		if (!(tree instanceof QueryNode)) {
			return;
		}
		QueryNode query = (QueryNode) tree;
		for (TableName table : query.getTables()) {
			if (table != null && table.getQuery() != null) {
				walk(table.getQuery());
			}
		}
		ColumnDefinitions<Node> projection = query.getColumns();
		if (projection == null) {
			return;
		}
		try {
			NormalizationHelper.aliasDuplicateColumns(projection);
			ColumnDefinitions<Expression> groupBy = query.getGroupBy();
			if (groupBy != null) {
				for (int i = 0; i < groupBy.size(); i++) {
					Expression item = groupBy.get(i);
					if (item instanceof Node) {
						groupBy.set(i, NormalizationHelper.normalizeNode((Node) item, projection));
					}
				}
			}
		} catch (Exception e) {
			errors.add(e);
		}
	}
}
