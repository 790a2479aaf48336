package ValdeRo;

/**
 * A parameter of a stored procedure or function: its name, position, type and direction.
 */
final class ParameterInfo
{
	/** The parameter is read by the routine. */
	public static final int IN = 1;
	/** The parameter is written by the routine. */
	public static final int OUT = 2;
	/** The parameter is read and written. */
	public static final int INOUT = IN | OUT;

	public final String name;
	public final int position;
	public TypeInfo type;
	public int mode;

	public ParameterInfo(String name, int position, TypeInfo type, int mode)
	{
		this.name = name;
		this.position = position;
		this.type = type;
		this.mode = mode;
	}

	/** Tells whether the routine reads the parameter. */
	public boolean isInput()
	{
		return (mode & IN) != 0;
	}

	/** Tells whether the routine writes the parameter. */
	public boolean isOutput()
	{
		return (mode & OUT) != 0;
	}
}
