package ValdeRo;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The state of one pass of the rewriters over a statement: the nodes the pass has already
 * visited (so that a node reached twice is worked on once) and how deep the pass is in nested
 * queries.
 */
public class VisitState {

	private final Map<Object, Boolean> visited = new IdentityHashMap<Object, Boolean>();
	private int depth;

	/**
	 * Marks a node visited.
	 *
	 * @param node the node
	 * @return true if the node was not visited before
	 */
	public boolean markVisited(Object node) {
		return visited.put(node, Boolean.TRUE) == null;
	}

	/**
	 * Tells whether the pass has visited a node.
	 *
	 * @param node the node
	 */
	public boolean isVisited(Object node) {
		return visited.containsKey(node);
	}

	/**
	 * Enters a nested query.
	 */
	public void enter() {
		depth++;
	}

	/**
	 * Leaves a nested query.
	 */
	public void leave() {
		if (depth > 0) {
			depth--;
		}
	}

	/**
	 * Returns how deep the pass is in nested queries (0 at the top).
	 */
	public int getDepth() {
		return depth;
	}
}
