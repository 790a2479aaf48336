package ValdeRo;

/**
 * The state of a run that a {@link CompositeElement} passes to its listeners: whether the run
 * is still going and how many rows it has given.
 */
class QueryState {

	public boolean active;
	public int rowCount;
}
