package ValdeRo;

/**
 * The current step of a SASL exchange, as a small number that the exchange moves forward.
 */
class SaslStep
{
	private byte value;

	SaslStep(byte value)
	{
		this.value = value;
	}

	/** Returns a step holder starting at {@code value}. */
	public static SaslStep of(byte value)
	{
		return new SaslStep(value);
	}

	/** Returns the step. */
	public byte get()
	{
		return value;
	}

	/** Sets the step. */
	public void set(byte value)
	{
		this.value = value;
	}
}
