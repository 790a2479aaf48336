package ValdeRo;

/**
 * Rewrites what a statement for a database says where the database says it otherwise (a
 * function it names differently, the collation of a column), as the SQL writer writes the
 * statement: each expression, node and column definition goes through the rewrite hooks first,
 * and what they change is written as they return it.
 */
public class BaseRewriter extends SqlTextVisitor {

	/** The database the statements are written for. */
	protected final BaseDatabase database;

	/** Whether table names are written with their schema. */
	protected final boolean schemaQualify;

	/** Whether function names are written in proper case (Upper first letter). */
	protected final boolean functionCapProperCase;

	/** Creates the rewriter of a database. */
	public BaseRewriter(BaseDatabase database, boolean schemaQualify, boolean functionCapProperCase) {
		this.database = database;
		this.schemaQualify = schemaQualify;
		this.functionCapProperCase = functionCapProperCase;
	}

	/** Returns an expression as the database writes it (the same by default). */
	protected Expression rewriteExpression(Expression expr) throws Exception {
		return expr;
	}

	/** Returns a node as the database writes it: a function name in proper case where asked. */
	protected Node rewriteNode(Node node) throws Exception {
		if (functionCapProperCase && node instanceof FunctionCall) {
			FunctionCall fn = (FunctionCall) node;
			String name = fn.getName();
			if (name != null && name.length() > 0) {
				String proper = Character.toUpperCase(name.charAt(0)) + name.substring(1).toLowerCase();
				if (!proper.equals(name)) {
					return new FunctionCall(proper, fn.getArg1(), fn.getArg2(), fn.getArg3(), fn.getArg4());
				}
			}
		}
		return node;
	}

	/** Returns a column definition as the database writes it (the same by default). */
	protected ColumnType rewriteColumnType(ColumnType colType) throws Exception {
		return colType;
	}

	@Override
	public String expressionToString(Expression expression) throws Exception {
		Expression rewritten = rewriteExpression(expression);
		if (rewritten == expression && expression instanceof Node) {
			rewritten = rewriteNode((Node) expression);
		}
		return rewritten == expression ? super.expressionToString(expression) : rewritten.toSql();
	}

	@Override
	public String targetToString(ColumnType column) throws Exception {
		ColumnType rewritten = rewriteColumnType(column);
		if (rewritten == column && StringUtils.isNullOrEmpty(column.collation)) {
			return super.targetToString(column);
		}
		String def = SqlUtil.formatColumn(rewritten, database.quoting).trim();
		return StringUtils.isNullOrEmpty(rewritten.collation) ? def : def + " COLLATE " + rewritten.collation;
	}

	@Override
	public String formatQualifiedName(String catalog, String schema, String table) throws Exception {
		return schemaQualify ? super.formatQualifiedName(catalog, schema, table) : database.quoting.quoteIdentifier(table);
	}
}
