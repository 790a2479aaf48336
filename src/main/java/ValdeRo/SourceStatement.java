package ValdeRo;

/**
 * A statement as the wrappers and tasks that take it from its source see it: its name and its
 * label ({@link StatementContext} is one).
 */
public interface SourceStatement {

	/** Returns the name of the statement. */
	String getName();

	/** Returns the label of the statement. */
	String getLabel();
}
