package ValdeRo;

/**
 * What a prepared statement tells before it runs: the columns of its result and its parameters.
 * A subclass may work them out when they are asked (the columns that depend on the parameter
 * values, for instance).
 */
public class ResultMetadata
{
	private final FieldDescriptor[] columns;
	private final FieldDescriptor[] parameters;

	/**
	 * Creates the metadata.
	 *
	 * @param columns the columns of the result; null for a statement that returns no rows
	 * @param parameters the parameters; null for a statement without parameters
	 */
	public ResultMetadata(FieldDescriptor[] columns, FieldDescriptor[] parameters)
	{
		this.columns = columns == null ? new FieldDescriptor[0] : columns;
		this.parameters = parameters == null ? new FieldDescriptor[0] : parameters;
	}

	/**
	 * Returns the columns of the result.
	 */
	public FieldDescriptor[] getColumns() throws Exception
	{
		return columns;
	}

	/**
	 * Returns the parameters of the statement.
	 */
	public FieldDescriptor[] getParameters() throws Exception
	{
		return parameters;
	}

}
