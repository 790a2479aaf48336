package ValdeRo;

/**
 * The query of a common table expression as the engine runs it in place of the table that names
 * it: a UNION of its parts, recursive when a part reads the expression itself.
 */
public class CteQuery extends QueryNode
{
	private final CteDefinition definition;
	private final boolean recursive;

	/**
	 * @param definition the name and query of the expression
	 * @param recursive whether a part of the query reads the expression itself
	 */
	public CteQuery(CteDefinition definition, boolean recursive)
	{
		super(definition.getQuery() == null ? null : definition.getQuery().getEscaper());
		this.definition = definition;
		this.recursive = recursive;
	}

	/** Tells whether a part of the query reads the expression itself. */
	public boolean isRecursive()
	{
		return recursive;
	}

	/** Returns the name of the expression. */
	public String getCteName()
	{
		return definition.getName();
	}

	@Override
	public String toSql()
	{
		return definition.getQuery() == null ? super.toSql() : definition.getQuery().toSql();
	}
}
