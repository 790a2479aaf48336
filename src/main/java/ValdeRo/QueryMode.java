package ValdeRo;

/**
 * The modes in which the connection runs a query of its own.
 */
public enum QueryMode
{
	/** A query of the driver. */
	Any,

	/** The query that tests the connection. */
	TestConnection
}
