package ValdeRo;

/**
 * The status of the server's answers in a SASL exchange (1 waiting, 2 context established,
 * 3 done).
 */
class SaslStatus extends SaslStep
{
	SaslStatus(byte value)
	{
		super(value);
	}

	/** Returns a status holder starting at {@code value}. */
	public static SaslStatus of(byte value)
	{
		return new SaslStatus(value);
	}
}
