package ValdeRo;

/**
 * The message segments are read from: it counts the segments parsed from it.
 */
class InputContext {

	private int segmentCount;

	public int getSegmentCount() {
		return segmentCount;
	}

	/**
	 * Counts one more segment read; returns its number, from 1.
	 */
	public int nextSegment() {
		return ++segmentCount;
	}
}
