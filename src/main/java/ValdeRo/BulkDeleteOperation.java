package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of DELETE executions whose condition is column = value AND column = value ...: the
 * rows are merged into one statement, DELETE FROM table WHERE (c1, c2) IN (($1, $2), ($3, $4)),
 * sent in as many statements as the limit of parameters of the protocol asks. The count of rows
 * deleted is known for the whole batch only, so each execution reports SUCCESS_NO_INFO.
 */
class BulkDeleteOperation extends Operation
{
	/** The most parameters one statement of the protocol carries. */
	private static final int MAX_PARAMETERS = 65535;

	private final List<ColumnExpression> columns = new ArrayList<ColumnExpression>();

	private final List<TypedLiteral> values = new ArrayList<TypedLiteral>();

	/** The rows deleted by the last run. */
	private int deleted;

	/**
	 * Creates a batch.
	 *
	 * @param element the DELETE statement
	 * @param columns the columns of the condition, in order
	 * @param values the parameter marker compared with each column, in the same order
	 */
	BulkDeleteOperation(Element element, ColumnDefinitions<ColumnExpression> columns, ColumnDefinitions<TypedLiteral> values)
	{
		super(element);
		this.columns.addAll(columns);
		this.values.addAll(values);
	}

	/** Returns the rows deleted by the last run, all statements together. */
	public int getDeletedRowCount()
	{
		return deleted;
	}

	@Override
	protected void run(PgConnection2 connection) throws Exception
	{
		deleted = 0;
		int perStatement = Math.max(1, MAX_PARAMETERS / Math.max(1, columns.size()));
		for (int first = 0; first < rows.size(); first += perStatement)
		{
			int last = Math.min(rows.size(), first + perStatement);
			try
			{
				ColumnList parameters = new ColumnList();
				String sql = buildSql(first, last, parameters);
				PreparedCursorStatement statement = new PreparedCursorStatement(sql, false, connection, element);
				statement.bind(parameters, 0, false);
				deleted += Math.max(0, statement.execute().getUpdateCount());
				for (int i = first; i < last; i++)
					written[i] = java.sql.Statement.SUCCESS_NO_INFO;
			}
			catch (Exception e)
			{
				for (int i = first; i < last; i++)
				{
					written[i] = java.sql.Statement.EXECUTE_FAILED;
					errors[i] = e;
				}
			}
		}
	}

	/** Writes the statement for the rows first to last (excluded), adding their parameters. */
	private String buildSql(int first, int last, ColumnList parameters) throws Exception
	{
		StringBuilder sql = new StringBuilder("DELETE FROM ");
		sql.append(element.getStatement().getTable().getQuotedName()).append(" WHERE (");
		for (int c = 0; c < columns.size(); c++)
		{
			if (c > 0)
				sql.append(", ");
			sql.append('"').append(columns.get(c).getName().replace("\"", "\"\"")).append('"');
		}
		sql.append(") IN (");
		for (int r = first; r < last; r++)
		{
			if (r > first)
				sql.append(", ");
			sql.append('(');
			ColumnList row = rows.get(r);
			for (int c = 0; c < values.size(); c++)
			{
				if (c > 0)
					sql.append(", ");
				ColumnEntry source = parameterOf(row, c);
				ColumnEntry p = (ColumnEntry) source.clone();
				parameters.add(p);
				sql.append('$').append(parameters.size());
			}
			sql.append(')');
		}
		return sql.append(')').toString();
	}

	/**
	 * Returns the parameter of a row that the c-th marker stands for: by its name (@name, :name),
	 * by its number ($n), else by its place among the positional markers.
	 */
	private ColumnEntry parameterOf(ColumnList row, int c) throws Exception
	{
		String marker = values.get(c).getText();
		int index = -1;
		if (marker != null && marker.startsWith("$"))
		{
			try
			{
				index = Integer.parseInt(marker.substring(1)) - 1;
			}
			catch (NumberFormatException e)
			{
				index = -1;
			}
		}
		else if (marker != null && !"?".equals(marker))
		{
			String name = Identifiers.normalize(marker);
			for (int i = 0; i < row.size(); i++)
			{
				ColumnEntry e = row.get(i);
				if (e != null && TextUtil.namesMatch(Identifiers.normalize(e.getName()), name))
					return e;
			}
		}
		else
		{
			index = 0;
			for (int i = 0; i < c; i++)
				if ("?".equals(values.get(i).getText()))
					index++;
		}
		if (index < 0 || index >= row.size())
			index = c;
		if (index >= row.size() || row.get(index) == null)
			throw ErrorFactory.create(new ErrorMessage(ProtocolCategory.STMT, 0,
					"Parameter '" + marker + "' of the batch is not specified"));
		return row.get(index);
	}
}
