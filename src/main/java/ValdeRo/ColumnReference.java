package ValdeRo;

/**
 * A reference to a column by its name, as the statements that the engine builds write it (the
 * key columns of a bulk DELETE, a column of a rewritten condition).
 */
public class ColumnReference extends ReferenceNode
{
	/** Creates a reference to the column of a name. */
	public ColumnReference(String name)
	{
		super(name);
	}
}
