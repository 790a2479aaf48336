package ValdeRo;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of executions of one statement (INSERT, UPDATE or DELETE), as JDBC's addBatch collects
 * them: each added row holds the parameter values of one execution. {@link #execute} runs them;
 * afterwards each row tells how many rows it changed and the error it met, if any.
 */
abstract class BulkOperation
{
	/** The statement the batch runs. */
	protected final Element element;

	/** The parameter values of each execution. */
	protected final List<ColumnList> rows = new ArrayList<ColumnList>();

	/** The rows changed by each execution, after execute. */
	protected int[] written = new int[0];

	/** The error of each execution (null if it succeeded), after execute. */
	protected Exception[] errors = new Exception[0];

	/**
	 * Creates a batch.
	 *
	 * @param element the statement the batch runs
	 */
	protected BulkOperation(Element element)
	{
		this.element = element;
	}

	/**
	 * Tells whether the batch runs the given statement (the same SQL text).
	 *
	 * @param query the statement
	 */
	public boolean accepts(SqlQuery query)
	{
		QueryText own = element == null ? null : element.getStatement();
		return own != null && query != null && own.getText() != null && own.getText().equals(query.getText());
	}

	/**
	 * Adds one execution to the batch.
	 *
	 * @param fields the tree of the statement
	 * @param values the parameter values of the execution, or null when it has none
	 */
	public void add(ColumnDefault fields, ColumnList values)
	{
		rows.add(values == null ? new ColumnList() : values);
	}

	/** Returns the number of executions in the batch. */
	public int getRowCount()
	{
		return rows.size();
	}

	/**
	 * Returns the rows changed by an execution: its count, Statement.SUCCESS_NO_INFO when the
	 * count is not known per execution, Statement.EXECUTE_FAILED when it failed.
	 *
	 * @param index the index of the execution
	 */
	public int getWrittenRowCount(int index)
	{
		if (index < 0 || index >= written.length)
			return Statement.SUCCESS_NO_INFO;
		return written[index];
	}

	/**
	 * Returns the error of an execution, or null if it succeeded (or has not run).
	 *
	 * @param index the index of the execution
	 */
	public Exception getErrorAt(int index)
	{
		return index < 0 || index >= errors.length ? null : errors[index];
	}

	/**
	 * Runs the executions of the batch on a connection; the first error is thrown once all the
	 * counts are known.
	 *
	 * @param connection the connection
	 * @throws Exception the first error of an execution
	 */
	public void execute(PgConnection2 connection) throws Exception
	{
		written = new int[rows.size()];
		errors = new Exception[rows.size()];
		run(connection);
		for (Exception e : errors)
			if (e != null)
				throw e;
	}

	/**
	 * Runs the executions, filling the counts and errors of each.
	 *
	 * @param connection the connection
	 * @throws Exception if the batch can not run at all
	 */
	protected abstract void run(PgConnection2 connection) throws Exception;

	/** Drops the executions and their results. */
	public void release()
	{
		rows.clear();
		written = new int[0];
		errors = new Exception[0];
	}
}
