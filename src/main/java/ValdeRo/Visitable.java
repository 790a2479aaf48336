package ValdeRo;

/**
 * An element of a compiled script (a tag such as throw, try, else or import) that a
 * {@link Visitor} runs. The elements name this entry point accept, execute or evaluate; each
 * element implements one of them and the other two lead to it.
 */
public interface Visitable {

	/**
	 * Lets the visitor run the element (leads to execute).
	 *
	 * @param visitor the visitor that runs the script
	 * @throws SqlException if the element fails
	 */
	default void accept(Visitor visitor) throws SqlException {
		execute(visitor);
	}

	/**
	 * Lets the visitor run the element (leads to evaluate).
	 *
	 * @param visitor the visitor that runs the script
	 * @throws SqlException if the element fails
	 */
	default void execute(Visitor visitor) throws SqlException {
		evaluate(visitor);
	}

	/**
	 * Lets the visitor run the element (leads to accept).
	 *
	 * @param visitor the visitor that runs the script
	 * @throws SqlException if the element fails
	 */
	default void evaluate(Visitor visitor) throws SqlException {
		accept(visitor);
	}
}
