package ValdeRo;

public interface Visitor2
{
	void visit(TableName xTableName) throws CredentialException;
	void visit(QueryNode xSelectNode) throws CredentialException;
	void visit(Node xExpression) throws CredentialException;
	void visit(AbstractStatement xSQLStatement) throws CredentialException;
	void visit(SqlObject xSQLObject) throws CredentialException;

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
}
