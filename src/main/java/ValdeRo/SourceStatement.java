package ValdeRo;

/**
 * A statement of a source as the engine lists it: its name and the label it is shown with.
 */
public interface SourceStatement {

	/**
	 * Returns the name of the statement.
	 */
	String getName();

	/**
	 * Returns the label the statement is shown with.
	 */
	String getLabel();
}
