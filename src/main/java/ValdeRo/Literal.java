package ValdeRo;

/**
 * A constant of a statement, as the evaluators and the writers see it: its type
 * ({@link DataType}, with the java.sql.Types code it maps to) and its value.
 * {@link LiteralValue} is the literal that the parser makes. The NULL literal
 * ({@link #nullValue()}) is one shared instance, compared with ==; the empty literal
 * ({@link #empty()}) stands for an expression whose value is not known before it is evaluated.
 */
public abstract class Literal extends Expression
{
	private static final Literal EMPTY = new LiteralValue(DataType.NULL, null);

	/** Returns the type of the value. */
	public abstract DataType getDataType();

	/** Returns the java.sql.Types code of the type of the value. */
	public int getTypeCode()
	{
		return getDataType().getSqlType();
	}

	/** Returns the NULL literal. */
	public static Literal nullValue()
	{
		return LiteralValue.nullValue();
	}

	/**
	 * Returns the empty literal: no value (the value of an expression that is not constant).
	 * It is not the NULL literal.
	 */
	public static Literal empty()
	{
		return EMPTY;
	}
}
