package ValdeRo;

/**
 * What a listing tells of a statement: its name, its label, its kind (1 for a statement of a
 * source) and the statements it reads from and writes to.
 */
abstract class StatementInfo implements EdiNode {

	/** Returns the name of the statement. */
	public abstract String getName();

	/** Returns the label the statement is shown with. */
	public abstract String getLabel();

	/** Returns the kind of the statement. */
	public abstract int getKind();

	/** Returns the statement read from. */
	public abstract SourceStatement getSourceRef();

	/** Returns the statement written to. */
	public abstract SourceStatement getTargetRef();
}
