package ValdeRo;

/**
 * A stream of a coder whose size is checked once the coder has run: the size it should have
 * (0 or less when not known) and the size it has.
 */
public interface SizedStream {

	/** Returns the size the stream should have, or 0 or less when not known. */
	long getExpectedSize();

	/** Returns the size of the stream. */
	long getSize();
}
