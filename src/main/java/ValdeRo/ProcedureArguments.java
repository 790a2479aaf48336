package ValdeRo;

import java.util.Hashtable;

/** The arguments a stored procedure's call was given, by name. */
public class ProcedureArguments
{
	private final ColumnList values;

	public ProcedureArguments(ColumnList values)
	{
		this.values = values;
	}

	/** Returns the arguments by name (a NULL one left out). */
	public Hashtable<String, Object> getValues()
	{
		return new ParameterBuilder(null).build(null, values);
	}
}
