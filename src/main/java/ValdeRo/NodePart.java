package ValdeRo;

/**
 * A part of the definition of a {@link TableNode} as a {@link TableNodeBuilder} reads it: the
 * start or end mark of the node, a projection entry, a condition, an ORDER BY item or a limit.
 * A part is named (the column or the mark) and may hold an expression (the condition, the
 * order key, the limit value).
 */
public class NodePart extends Node {

	/**
	 * Creates a part.
	 *
	 * @param name the name of the part (a column name, a mark)
	 * @param value the expression of the part, or null
	 */
	public NodePart(String name, Expression value) {
		super(name, value);
	}
}
