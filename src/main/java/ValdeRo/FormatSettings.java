package ValdeRo;

/**
 * The settings of a text format: the mode it reads in, the mode it writes in, whether it is
 * strict about what it reads, and the line ending it writes (1 CR, 2 LF, 3 CR LF).
 */
class FormatSettings {

	/** The mode the format reads in. */
	protected int readMode;

	/** The mode the format writes in. */
	protected int writeMode;

	/** Whether what is read must follow the format strictly. */
	protected boolean strict;

	/** The line ending written: 1 CR, 2 LF, 3 CR LF. */
	protected int lineEnding = 2;

	/**
	 * Sets the modes of the format.
	 *
	 * @param readMode the mode it reads in
	 * @param writeMode the mode it writes in
	 * @param strict whether what is read must follow the format strictly
	 */
	public void setModes(int readMode, int writeMode, boolean strict) {
		this.readMode = readMode;
		this.writeMode = writeMode;
		this.strict = strict;
	}
}
