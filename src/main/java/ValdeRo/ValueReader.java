package ValdeRo;

/**
 * A reader that gives the values of an execution by name or by position, and describes the
 * parameters of the statement it ran (the output parameters of a call). {@link ForwardingCursor}
 * passes these calls on to the reader it wraps when that reader is one.
 */
public interface ValueReader
{
	/**
	 * Describes the parameters of the statement that the reader ran.
	 *
	 * @return the parameters, an empty array when it has none
	 */
	ColumnDescriptor[] getParameters();

	/**
	 * Reads a value by the name of its column or output parameter.
	 *
	 * @param name the name of the column or parameter
	 * @param encoding the SQL type (java.sql.Types) to read the value as
	 * @return the value, null for SQL NULL
	 */
	Object getObject(String name, int encoding) throws Exception;

	/**
	 * Reads the value of a column of the current row (1-based).
	 *
	 * @param index the column, from 1
	 * @return the value, null for SQL NULL
	 */
	Object getObject(int index) throws Exception;
}
