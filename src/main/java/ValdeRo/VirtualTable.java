package ValdeRo;

/**
 * A SELECT that reads a virtual table: its rows are read from the data source, then the driver
 * computes the columns of its select list that the data source cannot, the JSON and XML
 * functions (FUNCTIONS), from the documents it read. The parser
 * makes a SELECT of this class when its select list calls one of those functions.
 */
public class VirtualTable extends SelectQuery
{
	/** The functions that the driver evaluates over a virtual table (as JsonFunctionStatement names them). */
	public static final String[] FUNCTIONS = { "JSON_EXTRACT", "JSON_AVG", "JSON_COUNT", "JSON_MAX", "JSON_MIN", "JSON_SUM",
			"XML_EXTRACT", "EXPR" };

	/**
	 * Creates an empty SELECT over a virtual table.
	 *
	 * @param escaper the dialect that parsed it, or null
	 */
	public VirtualTable(SqlEscaper escaper)
	{
		super(escaper);
	}

	/**
	 * Tells whether a function is one that the driver evaluates itself over a virtual table.
	 *
	 * @param name the name of the function
	 */
	public static boolean isVirtualFunction(String name)
	{
		for (String known : FUNCTIONS)
		{
			if (known.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}
}
