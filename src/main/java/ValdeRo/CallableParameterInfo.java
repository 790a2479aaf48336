package ValdeRo;

import java.util.List;

/**
 * The parameters of a callable statement: the values and OUT registrations given to it, by index
 * from 0, and the parameters that the procedure declares (its columns in the catalog, by position).
 */
public class CallableParameterInfo
{
	private final List<ColumnEntry> parameters;
	private final CachedTable declared;

	/**
	 * @param parameters the values and OUT registrations given (null where none is)
	 * @param declared the parameters that the procedure declares, in their order
	 */
	public CallableParameterInfo(List<ColumnEntry> parameters, CachedTable declared)
	{
		this.parameters = parameters;
		this.declared = declared;
	}

	/** Returns the values and OUT registrations given, by index from 0. */
	public List<ColumnEntry> getParameters()
	{
		return parameters;
	}

	/** Returns the parameters that the procedure declares. */
	public CachedTable getDeclared()
	{
		return declared;
	}
}
