package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The base of a connection layer ({@link OAuthConnection}) in front of another connection: it
 * keeps the settings of the connection and the connection behind under {@link DataChannel}'s
 * names, passes the notices of the readers on to it, and runs the operations (a
 * {@link ResultSetSource}) that give the layer rows.
 */
public abstract class DelegatingConnection implements DataChannel, Callback
{
	/** The settings of the connection. */
	protected ConnectionBase settings;

	/** The connection behind, or null. */
	protected DataChannel delegate;

	private final Connection3 next;

	public DelegatingConnection(ConnectionBase settings, Connection3 connection)
	{
		this.settings = settings;
		this.next = connection;
		this.delegate = DataChannel.of(connection);
	}

	/** Passes a notice of a reader on to the connection behind, where it takes them. */
	@Override
	public void accept(Object value) throws Exception
	{
		if (next instanceof Callback)
			((Callback) next).accept(value);
	}

	/**
	 * Runs an operation on a run (Query2) that has the settings as its attribute "connection" and
	 * returns its rows: those it emitted, else its output row where it filled one.
	 *
	 * @param operation the name of the operation, given as its parameter "operation", or null
	 * @param run the run, or null for a new one
	 * @param handler the handler of the rows of a new run, or null to keep them
	 * @param skip how many rows to leave out first
	 * @param source the operation
	 * @param parameters the parameters of the operation, or null
	 * @param maxRows the most rows to return, 0 for all
	 * @param callType the kind of call ({@link CallType}), given as the attribute "calltype"
	 */
	protected List<ResultRow> runStatement(String operation, Query2 run, ResultHandler handler, int skip, ResultSetSource source,
			Hashtable<String, String> parameters, int maxRows, int callType) throws Exception
	{
		if (run == null)
			run = new Query2(handler);
		run.setAttribute("connection", settings);
		run.setAttribute("calltype", Integer.valueOf(callType));
		if (operation != null)
			run.setParameter("operation", operation);
		if (parameters != null)
			for (Map.Entry<String, String> e : parameters.entrySet())
				run.setParameter(e.getKey(), e.getValue());
		source.execute(run);
		List<ResultRow> rows = new ArrayList<ResultRow>(run.getRows());
		if (rows.isEmpty() && run.getOutput().getFieldNames().length > 0)
			rows.add(run.getOutput());
		int from = Math.min(skip, rows.size());
		return rows.subList(from, maxRows > 0 ? Math.min(rows.size(), from + maxRows) : rows.size());
	}
}
