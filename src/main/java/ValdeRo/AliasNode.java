package ValdeRo;

/**
 * A name given to a part of a statement: its kind (the part it names: {@link #TABLE} the alias
 * of the table of the statement, {@link #SCHEMA} the schema of its tables), the name that the
 * part has now and that the new one replaces (the prefix: null for the parts that have none),
 * and the new name (the value). A dialect writes it (SqlEscaper.aliasToString);
 * {@link #applyTo(QueryText)} gives the name to the parts of a parsed query.
 */
public class AliasNode implements Cloneable
{
	/** The kind of the alias of the table of the statement. */
	public static final int TABLE = 2;

	/** The kind of the schema of the tables that a statement reads or writes. */
	public static final int SCHEMA = 7;

	private int kind = TABLE;
	private String prefix;
	private String value;

	/** Returns the kind of the part that the name is given to. */
	public int getKind()
	{
		return kind;
	}

	/** Sets the kind of the part that the name is given to (TABLE or SCHEMA). */
	public void setKind(int kind)
	{
		this.kind = kind;
	}

	/** Returns the name that the part has now and that the new one replaces, or null. */
	public String getPrefix()
	{
		return prefix;
	}

	/** Sets the name that the part has now and that the new one replaces; null for none. */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/** Returns the name given. */
	public String getValue()
	{
		return value;
	}

	/** Sets the name given. */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Gives the name to the parts of a parsed query (its sub-queries included): as SCHEMA, to
	 * the stored tables whose schema is the prefix (none, when the prefix is null); as TABLE, as
	 * the alias of the table of the statement when its alias is the prefix.
	 *
	 * @param query the query, changed in place (callers give it a copy)
	 * @throws SqlException if the kind is no other, or a part can not be changed
	 */
	public void applyTo(QueryText query) throws Exception
	{
		if (kind != TABLE && kind != SCHEMA)
			throw ValidationErrors.create("The value [{0}] is not valid as the kind of an alias.", Integer.valueOf(kind));
		ColumnDefault statement = query.getStatement();
		if (statement == null)
			return;
		if (kind == TABLE)
		{
			TableName table = statement.getTable();
			if (table != null && same(prefix, table.getAlias()))
				statement.setTable(table.withAlias(value));
			return;
		}
		QueryRewriter rewriter = new QueryRewriter()
		{
			@Override
			protected TableName rewriteTableName(TableName table)
			{
				return table != null && table.isPhysical() && same(prefix, table.getSchema()) ? table.withSchema(value) : table;
			}
		};
		rewriter.rewrite(statement);
		if (!rewriter.getErrors().isEmpty())
			throw rewriter.getErrors().get(0);
	}

	private static boolean same(String a, String b)
	{
		return a == null || a.isEmpty() ? b == null || b.isEmpty() : a.equalsIgnoreCase(b);
	}

	@Override
	public Object clone()
	{
		AliasNode copy = new AliasNode();
		copy.kind = kind;
		copy.prefix = prefix;
		copy.value = value;
		return copy;
	}
}
