package ValdeRo;

/**
 * An item of work that a pipeline runs: it gives the parts it is made of, its weight in the
 * pipeline's load and whether it is done.
 */
interface ProcessingItem {

	/**
	 * Returns the part of this item at the ordinal, or null where there is none.
	 */
	ProcessingItem select(int ordinal);

	/**
	 * Returns the weight of this item in the load of the pipeline.
	 */
	int getWeight();

	/**
	 * Tells whether the work of this item is done.
	 */
	boolean isDone();
}
