package ValdeRo;

/**
 * The USING clause of a DELETE (DELETE FROM t USING u WHERE ...): the table whose rows the
 * condition may join.
 */
public class UsingClause
{
	private final TableReference tableReference;

	/** Creates the clause of a table. */
	public UsingClause(TableReference tableReference)
	{
		this.tableReference = tableReference;
	}

	/** Returns the table that the clause names, or null. */
	public TableReference getTableReference()
	{
		return tableReference;
	}

	/** Returns the clause as SQL: USING and the table. */
	public String toSql()
	{
		return tableReference == null ? "" : "USING " + tableReference.toSql();
	}
}
