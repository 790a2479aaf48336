package ValdeRo;

/**
 * A column of a statement (a SELECT item or a SET assignment) as ExecModel reads it:
 * {@link Node} is one.
 */
public interface ColumnNode
{
	String getName();

	String getAlias();

	TableName getQualifier();

	/** Returns the value assigned to the column (SET) or selected. */
	Expression getValue();

	Expression getExpression();

	/** Attaches the descriptor of the result column the node stands for. */
	void attachDescriptor(OwnedDescriptor descriptor);
}
