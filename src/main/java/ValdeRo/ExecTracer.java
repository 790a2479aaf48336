package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The trace of how ExecModel executes a query: the steps it takes (entering the model, queries
 * pushed, statements run), one line each, indented by the depth of the step (see TraceRunner),
 * kept until the next query starts ({@link #clear()}).
 */
public class ExecTracer
{
	private final List<String> lines = new ArrayList<String>();
	int depth;

	/**
	 * Traces a line.
	 *
	 * @param message the line
	 * @param level its importance
	 */
	public synchronized void trace(String message, LogLevel level)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < depth; i++)
			sb.append("  ");
		lines.add(sb.append('[').append(level).append("] ").append(message).toString());
	}

	/** Traces a query with the reason it is executed. */
	public void traceQuery(DatabaseConnection2 query, String reason)
	{
		trace(reason + " " + text(query), LogLevel.INFO);
	}

	/** Traces the entry into an ExecModel (a new query when first is set). */
	public void traceEntry(DatabaseConnection2 query, String message, boolean first, int instanceId)
	{
		trace(message + " " + text(query), first ? LogLevel.INFO : LogLevel.COMMENTS);
	}

	/** Traces a query handed on to the data access. */
	public void traceNode(DatabaseConnection2 query)
	{
		trace("Pushed: " + text(query), LogLevel.ACTION);
	}

	/** Traces a statement with the reason it is run. */
	public void traceStatement(ColumnDefault statement, String reason)
	{
		trace(reason + " " + SqlWriter.getInstance().format(statement), LogLevel.INFO);
	}

	/** Traces the source's evaluation of a query and what the engine makes of it. */
	public void traceContext(ConnectionContext2 evaluation, String info)
	{
		trace("Evaluated (" + evaluation.getStatus() + "): " + info, LogLevel.COMMENTS);
	}

	/** Drops the lines traced so far (a new query starts). */
	public synchronized void clear()
	{
		lines.clear();
	}

	private static String text(DatabaseConnection2 query)
	{
		ConnectionContext context = query == null ? null : query.getContext();
		SqlQuery sql = context == null ? null : context.getQuery();
		return sql == null ? "" : "[" + sql.getText() + "]";
	}
}
