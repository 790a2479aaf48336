package ValdeRo;

/**
 * The state of a transform pass over a statement: how many transforms changed it.
 */
public class TransformState {

	private int changes;

	/**
	 * Records that a transform changed the statement.
	 */
	public void changed() {
		changes++;
	}

	/**
	 * Tells whether a transform changed the statement.
	 */
	public boolean isChanged() {
		return changes > 0;
	}

	/**
	 * Returns how many transforms changed the statement.
	 */
	public int getChangeCount() {
		return changes;
	}
}
