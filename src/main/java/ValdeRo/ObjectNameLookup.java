package ValdeRo;

import java.util.List;

/**
 * Resolves the object names of a statement: a table name written without a schema gets the
 * default schema of the target, and one written without a catalog its default catalog.
 * Sub-queries and the queries of set operations are resolved too; derived tables (sub-queries
 * and functions in FROM) keep their names.
 */
public class ObjectNameLookup extends QueryRewriter {

	private TaskTarget target;
	private ResolutionResult result;

	/**
	 * Creates a lookup.
	 *
	 * @param parent the step that handles what this one leaves, or null
	 * @param errors the list that collects the errors
	 */
	public ObjectNameLookup(QueryRewriter parent, List<Exception> errors) {
		super(parent, errors);
	}

	/**
	 * Resolves the names of a statement in place.
	 *
	 * @param statement the statement
	 * @param target the target (a {@link TaskTarget}), or null to leave the names as they are
	 * @param result where the resolved names are recorded, or null
	 * @return whether the statement changed
	 */
	public boolean resolve(ColumnDefault statement, Object target, ResolutionResult result) {
		if (!(target instanceof TaskTarget)) {
			return false;
		}
		this.target = (TaskTarget) target;
		this.result = result;
		return rewrite(statement);
	}

	@Override
	protected TableName rewriteTableName(TableName tableName) throws Exception {
		if (tableName == null || target == null || tableName.isSubquery() || tableName.isFunction()
				|| tableName.getName() == null) {
			return super.rewriteTableName(tableName);
		}
		String schema = tableName.getSchema() != null ? tableName.getSchema() : target.getSchema();
		String catalog = tableName.getCatalog() != null ? tableName.getCatalog() : target.getCatalog();
		if (schema == tableName.getSchema() && catalog == tableName.getCatalog()) {
			return tableName;
		}
		TableName resolved = catalog == tableName.getCatalog() ? tableName.withSchema(schema)
				: TableName.builder(catalog, schema, tableName.getName()).alias(tableName.getAlias())
						.join(tableName.getJoin()).hints(tableName.getHints()).options(tableName.getOptions()).build();
		if (result != null) {
			result.add(tableName, resolved);
		}
		return resolved;
	}
}
