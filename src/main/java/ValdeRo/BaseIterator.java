package ValdeRo;

import java.util.Hashtable;
import java.util.List;

/**
 * The base of the iterators that read the rows of a query from a source (a script, a
 * {@link ResultSetSource}): open() starts the fetch, collectRows() reads its rows, close() ends
 * it. The query's run gives the connection (its attribute "connection") and the call whose
 * visitor runs the pages (its attribute "call", a {@link CallContext}).
 */
public abstract class BaseIterator
{
	protected QueryParams params;
	protected Query2 query;
	/** The source of the rows: a script's path or name, or a ResultSetSource. */
	protected Object source;
	/** The settings of the run, or null. */
	protected Hashtable options;
	protected DatabaseConnection connection;
	protected PageFactory pageFactory;

	/**
	 * @param params the parameters of the query
	 * @param query the run of the query
	 * @param source the source of the rows
	 * @param options the settings of the run, or null
	 */
	public BaseIterator(QueryParams params, Query2 query, Object source, Hashtable options)
	{
		this.params = params;
		this.query = query;
		this.source = source;
		this.options = options;
		this.connection = (DatabaseConnection) query.getAttribute("connection");
		this.pageFactory = new PageFactory((CallContext) query.getAttribute("call"));
	}

	/** Returns the settings the iterator reads: those of its connection. */
	protected DatabaseConnection getConfig()
	{
		return connection;
	}

	/** Starts the fetch. */
	public abstract void open() throws Exception;

	/** Reads the rows of the fetch. */
	public abstract List<ResultRow> collectRows() throws SqlException;

	/** Ends the fetch. */
	public abstract void close();
}
