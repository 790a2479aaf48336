package ValdeRo;

public interface Visitor2
{
	void visit(TableName xTableName) throws CredentialException;
	void visit(QueryNode xSelectNode) throws CredentialException;
	void visit(Node xExpression) throws CredentialException;
	void visit(AbstractStatement xSQLStatement) throws CredentialException;
	void visit(SqlObject xSQLObject) throws CredentialException;
}
