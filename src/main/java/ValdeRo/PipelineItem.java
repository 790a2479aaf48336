package ValdeRo;

/**
 * An item that a pipeline queues: its identifier, the stage it is queued for and whether it
 * may run on any thread.
 */
abstract class PipelineItem {

	/** The identifier of the item. */
	protected final int id;

	/** The stage the item is queued for. */
	protected final int stage;

	/** Whether the item may run on any thread. */
	protected final boolean shared;

	/**
	 * Creates an item.
	 */
	protected PipelineItem(int id, int stage, boolean shared) {
		this.id = id;
		this.stage = stage;
		this.shared = shared;
	}
}
