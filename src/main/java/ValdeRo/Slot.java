package ValdeRo;

/**
 * A bond of a coder's stream to another coder's ({@link CoderBase#setSlot}): a 7z bind pair, by
 * the indexes of the stream that is read and the stream that is written.
 */
class Slot {

	public final int inIndex;
	public final int outIndex;

	public Slot(int inIndex, int outIndex) {
		this.inIndex = inIndex;
		this.outIndex = outIndex;
	}
}
