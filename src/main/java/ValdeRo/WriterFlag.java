package ValdeRo;

/**
 * The flags of a frontend message in a flow: SKIP_OUTPUT marks a step that sends nothing
 * (a marker that only moves the flow on).
 */
final class WriterFlag
{
	/** No flag. */
	public static final WriterFlag NONE = new WriterFlag(0);

	/** The step sends no bytes to the server. */
	public static final WriterFlag SKIP_OUTPUT = new WriterFlag(1);

	private final int bits;

	private WriterFlag(int bits)
	{
		this.bits = bits;
	}

	/**
	 * Tells whether these flags hold the given one.
	 */
	public boolean has(WriterFlag flag)
	{
		return flag.bits != 0 && (bits & flag.bits) == flag.bits;
	}
}
