package ValdeRo;

/**
 * Represents a numeric value.
 *
 */
class NumericField extends BinaryField
{
	public long getLongValue()
	{
		return toLong(this.getField(0), 0L);
	}
	 
	public DecimalValue getDecimal()
    {
        return DecimalValue.of(this.getField(2));
    }

	public void setLongValue(long value)
	{
		setField(encodeLong(value), 0);
	}

	public void setFlag(boolean flag)
	{
		setField(this.encodeBoolean(flag), 1);
	}

	/**
	 * Initializes a new instance of the NumericField class.
	 */
	public NumericField()
	{
		this.addField(encodeInteger(22L));
        setTypeCode(192);
	}
}
