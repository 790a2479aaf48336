package ValdeRo;

/**
 * The protection of a wrap token ({@link WrapToken}): a {@link MessageProp} read as "is the data
 * encrypted".
 */
class WrapOptions extends MessageProp
{
	WrapOptions(boolean privacy)
	{
		super(privacy);
	}

	/** Tells whether the data of the token is encrypted (sealed). */
	public boolean isEncrypted()
	{
		return privacy;
	}
}
