package ValdeRo;

/**
 * The protection of one GSS-API per-message token (as org.ietf.jgss.MessageProp): whether the
 * data is encrypted (privacy) and its quality of protection. The token reading code sets it from
 * the token header; the writing code reads it to choose the seal algorithm.
 */
class MessageProp
{
	/** Whether the data is encrypted. */
	protected boolean privacy;
	/** The quality of protection (0 is the default). */
	protected int qop;

	/**
	 * @param privacy whether the data is encrypted
	 */
	MessageProp(boolean privacy)
	{
		this.privacy = privacy;
	}

	/** Sets whether the data is encrypted. */
	public void a(boolean privacy)
	{
		this.privacy = privacy;
	}

	/** Sets the quality of protection. */
	public void a(int qop)
	{
		this.qop = qop;
	}

	/** Tells whether the data is encrypted. */
	public boolean getPrivacy()
	{
		return privacy;
	}

	/** Returns the quality of protection. */
	public int getQop()
	{
		return qop;
	}
}
