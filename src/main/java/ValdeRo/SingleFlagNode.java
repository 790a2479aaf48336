/*
 * Creates a BaseNode from a parent and a flag, then sets its type to 1.
 */
package ValdeRo;

public class SingleFlagNode extends BaseNode {
	public SingleFlagNode(Object parent, Object flag) {
		super(parent, flag);
		setType(1);
	}
}
