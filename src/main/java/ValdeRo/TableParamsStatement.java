package ValdeRo;

import java.util.List;

/**
 * The statement of a bulk run by table parameters ({@link TableParamsStep}): the rows of the batch
 * are sent at once by a COPY ... FROM STDIN, as CSV (see {@link CsvCopyStatement}).
 */
class TableParamsStatement extends CsvCopyStatement
{
	/**
	 * @param request the number of the first row of the batch in the run
	 * @param rows the rows of the batch (all are taken)
	 * @param connection the connection
	 * @param statement the statement of the run
	 * @param step the run (its cancel state)
	 */
	public TableParamsStatement(int request, List<List<Object>> rows, PgConnection2 connection, Element statement, TableParamsStep step) throws Exception
	{
		super(request, rows, connection, statement, step);
	}
}
