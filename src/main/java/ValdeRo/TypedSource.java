package ValdeRo;

/**
 * The source of a typed NULL that stands for a column in a mocked query: the node of the column
 * it stands for, whose type it has.
 */
public interface TypedSource
{
	/** Returns the node of the column the NULL stands for. */
	Node getNode();
}
