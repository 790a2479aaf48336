package ValdeRo;

/**
 * A node of the query tree that may carry the data type of the value it stands for.
 */
public interface TypedNode
{
	/** Tells whether the node carries a data type. */
	boolean isTyped();

	/** Returns the data type of the node's value (the default type if it carries none). */
	DataType getDataType();
}
