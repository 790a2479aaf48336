package ValdeRo;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A value of a join column of a row read from one side of a join, with its java.sql.Types
 * code, as the other side is matched on it: numbers are equal by value whatever their Java
 * class, text by its characters; dates and times, when the connection compares them by their
 * instant (UseRSBTime), by their milliseconds, else by their text.
 */
public class JoinValue
{
	private final Object value;
	private final int type;
	private final boolean useRsbTime;

	/**
	 * @param value the value, or null
	 * @param type its java.sql.Types code
	 * @param useRsbTime whether dates and times compare by their instant
	 */
	public JoinValue(Object value, int type, boolean useRsbTime)
	{
		this.value = value;
		this.type = type;
		this.useRsbTime = useRsbTime;
	}

	private Object key()
	{
		if (value instanceof Number)
			return new BigDecimal(value.toString()).stripTrailingZeros();
		if (value instanceof java.util.Date || type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP)
			return useRsbTime && value instanceof java.util.Date ? (Object) ((java.util.Date) value).getTime() : String.valueOf(value);
		return value;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof JoinValue) || value == null)
			return false; // NULL matches nothing
		return key().equals(((JoinValue) o).key());
	}

	@Override
	public int hashCode()
	{
		return value == null ? 0 : key().hashCode();
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}
}
