/*
 * ASN.1 collection of up to five integers. The constructor stores a tagged integer 17 at index 0
 * and sets tag class 192. Getters read indexes 0 to 4, and setters write only indexes 1 to 4.
 */
package ValdeRo;

class ClockSettings extends Asn1Collection
{
	public int getFlags()
	{
		return toInt(getElement(0), 0);
	}

	public long getSeconds() {
		return toLong(getElement(1), 0L);
	}

	public long getMinutes()
	{
		return toLong(getElement(2), 0L);
	}

	public long getHours()
	{
		return toLong(getElement(3), 0L);
	}

	public long getTimeout()
	{
		// The fallback passed to toLong here is -1, not 0 as in the other getters.
		return toLong(getElement(4), -1L);
	}

	public void setFlagOne(long paramLong)
	{
		// Writes the slot that getSeconds reads; setFlagTwo, setFlagThree and setFlagFour match
		// getMinutes, getHours and getTimeout in the same way.
		setElement(createInteger(paramLong), 1);
	}

	public void setFlagTwo(long paramLong)
	{
		setElement(createInteger(paramLong), 2);
	}

	public void setFlagThree(long paramLong)
	{
		setElement(createInteger(paramLong), 3);
	}

	public void setFlagFour(long paramLong)
	{
		setElement(createInteger(paramLong), 4);
	}

	public ClockSettings()
	{
		addElement(createTaggedInteger(17L));

		setTagClass(192);
	}
}
