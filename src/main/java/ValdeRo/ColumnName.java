package ValdeRo;

/**
 * A column named in an expression (a bare name, as an argument of a function).
 */
public class ColumnName extends ReferenceNode {

	/**
	 * Creates the reference.
	 *
	 * @param name the name of the column
	 */
	public ColumnName(String name) {
		super(name);
	}
}
