package ValdeRo;

/**
 * The kind of request that a bulk statement ({@link StatementBuilder}) is asked to make when it
 * runs: the message type that the run asks for (Default: the statement chooses).
 */
class FetchRequest
{
	private final MessageType type;

	/**
	 * @param type the type of request asked for, or null for Default
	 */
	public FetchRequest(MessageType type)
	{
		this.type = type == null ? MessageType.Default : type;
	}

	/** Returns the type of request asked for. */
	public MessageType getType()
	{
		return type;
	}

	/** Tells whether the statement chooses the type of request itself. */
	public boolean isDefault()
	{
		return type == MessageType.Default;
	}
}
