package ValdeRo;

/**
 * A positional parameter marker (?): the index-th parameter of its statement, from 0.
 */
public class PositionParamNode extends ParamNode {

	private final int index;

	/**
	 * Creates a marker.
	 *
	 * @param index the position of the parameter among those of the statement, from 0
	 */
	public PositionParamNode(int index) {
		this.index = index;
	}

	/** Returns the position of the parameter among those of the statement, from 0. */
	public int getIndex() {
		return index;
	}
}
