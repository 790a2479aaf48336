package ValdeRo;

/**
 * The owner of a {@link BlockBuffer} (the PPMd model): {@link #base} is the start of its text
 * area, which grows up from the buffer's head towards the units.
 */
class BlockStorage {

	/** The start of the text area. */
	public BufferPointer base;
}
