package ValdeRo;

/**
 * A node that reads a column of a table: a column reference ({@link ReferenceNode}) or the
 * rows of a table ({@link NullLiteral}). The rewriters replace its table through
 * QueryRewriter.rewriteSource.
 */
public interface SourceNode {

	/** Returns the table the node reads from, or null. */
	TableName getTableName();

	/** Returns the name of the column. */
	String getColumnName();

	/** Returns the alias of the column in the result, or null. */
	String getColumnAlias();

	/** Returns the type of the column. */
	DataType getDataType();

	/** Returns the position of the column in the rows of its table, or -1 if not known. */
	int getIndex();
}
