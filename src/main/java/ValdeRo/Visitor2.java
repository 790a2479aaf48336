package ValdeRo;

public interface Visitor2
{
	/*
	 * The visitors override either the visit methods or the named ones (visitQuery, visitColumn,
	 * visitExpression, visitFunction): by default each visit method calls the named one, which
	 * ignores the node.
	 */

	/** Visits a table (calls visitTableName, which ignores it by default; see visitTable). */
	default void visit(TableName xTableName) throws CredentialException
	{
		visitTableName(xTableName);
	}

	default void visit(QueryNode xSelectNode) throws CredentialException
	{
		visitQuery(xSelectNode);
	}

	default void visit(Node xExpression) throws CredentialException
	{
		if (xExpression instanceof FunctionNode)
			visitFunction((FunctionNode) xExpression);
		else
			visitColumn(xExpression);
	}

	default void visit(AbstractStatement xSQLStatement) throws CredentialException
	{
		visitStatement(xSQLStatement);
	}

	/** Visits another SQL object (a query when it is one, ignored otherwise). */
	default void visit(SqlObject xSQLObject) throws CredentialException
	{
		if (xSQLObject instanceof ColumnDefault)
			visitQuery((ColumnDefault) xSQLObject);
		if (xSQLObject instanceof ClauseNode)
			visitClause((ClauseNode) xSQLObject);
	}

	/** Visits a query or statement (nothing by default). */
	default void visitQuery(ColumnDefault query) throws CredentialException
	{
		visitColumnDefault(query);
	}

	/** Visits a column or other value node (nothing by default). */
	default void visitColumn(Node column) throws CredentialException
	{
	}

	/** Visits a condition or other predicate (nothing by default). */
	default void visitExpression(AbstractStatement expression) throws CredentialException
	{
	}

	/** Visits a function call (nothing by default). */
	default void visitFunction(FunctionNode function) throws CredentialException
	{
	}

	/** Visits the table of a statement, if it has one. */
	default void visitTable(TableName table) throws CredentialException
	{
		if (table != null)
			visit(table);
	}

	/** Visits the condition of a statement, if it has one. */
	default void visitCondition(AbstractStatement condition) throws CredentialException
	{
		if (condition != null)
			visit(condition);
	}

	/** Visits a MERGE statement (as a query by default). */
	default void visitMerge(ColumnDefault merge) throws CredentialException
	{
		visitQuery(merge);
	}

	/** Visits a column reference or other value node (as a column by default). */
	default void visitColumnRef(Node column) throws CredentialException
	{
		visitColumn(column);
	}

	/** Visits the condition of a join (as a condition by default). */
	default void visitJoin(AbstractStatement join) throws CredentialException
	{
		visitCondition(join);
	}

	/** Visits a set operation (UNION, EXCEPT, INTERSECT) (as a query by default). */
	default void visitUnion(UnionQuery union) throws CredentialException
	{
		if (union instanceof ColumnDefault)
			visitQuery((ColumnDefault) union);
	}

	/** Visits a table name (called by visit(TableName); nothing by default). */
	default void visitTableName(TableName table) throws CredentialException
	{
	}

	/** Visits a statement or condition (called by visit(AbstractStatement); visitExpression by default). */
	default void visitStatement(AbstractStatement statement) throws CredentialException
	{
		visitExpression(statement);
	}

	/** Visits a query or statement (called by visitQuery; nothing by default). */
	default void visitColumnDefault(ColumnDefault statement) throws CredentialException
	{
	}

	/** Visits a clause (called by visit(SqlObject); nothing by default). */
	default void visitClause(ClauseNode clause) throws CredentialException
	{
	}

	/** Visits a table of a FROM list as its dialect writes it (nothing by default). */
	default void visitTableReference(TableReference table) throws CredentialException
	{
	}
}
