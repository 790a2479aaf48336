package ValdeRo;

/**
 * The protection that a {@link GssContext} wraps and unwraps messages with: privacy
 * (encryption) and integrity, as the SASL security layer negotiates them.
 */
class MessageProperties extends Key
{
	private boolean integrity;

	/**
	 * @param privacy whether the messages are encrypted
	 */
	MessageProperties(boolean privacy)
	{
		super(privacy);
		this.integrity = privacy;
	}

	/** Sets whether the messages are encrypted. */
	public void setPrivacy(boolean privacy)
	{
		a(privacy);
	}

	/** Sets whether the messages carry an integrity checksum. */
	public void setIntegrity(boolean integrity)
	{
		this.integrity = integrity;
	}

	/** Tells whether the messages carry an integrity checksum. */
	public boolean getIntegrity()
	{
		return integrity;
	}
}
