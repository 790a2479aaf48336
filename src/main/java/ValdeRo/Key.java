package ValdeRo;

/**
 * The protection of an RFC 4121 token ({@link EncryptedToken}): whether it is sealed
 * (confidential), whether the acceptor's subkey protects it, and the key usage mode.
 */
class Key extends WrapOptions
{
	private boolean acceptorSubkey;
	private int keyUsage;

	Key(boolean confidential)
	{
		super(confidential);
	}

	/** Tells whether the token is sealed (its data encrypted). */
	public boolean isConfidential()
	{
		return privacy;
	}

	/** Sets whether the token says it is protected with the acceptor's subkey (flag 0x04). */
	public void setAcceptorSubkey(boolean acceptorSubkey)
	{
		this.acceptorSubkey = acceptorSubkey;
	}

	/** Tells whether the token is protected with the acceptor's subkey. */
	public boolean isAcceptorSubkey()
	{
		return acceptorSubkey;
	}

	/** Sets the key usage mode of the token (0: the default for its direction). */
	public void setKeyUsage(int keyUsage)
	{
		this.keyUsage = keyUsage;
	}

	/** Returns the key usage mode. */
	public int getKeyUsage()
	{
		return keyUsage;
	}

	/** Sets the quality of protection the token is built with (0: the default). */
	public void setMode(int mode)
	{
		a(mode);
	}
}
