package ValdeRo;

import java.util.List;

/**
 * A SELECT of the query tree: its select list (the columns, which the files name items,
 * fields, select items and projections), its FROM tables and their joins, and its WHERE,
 * GROUP BY, HAVING, WINDOW, ORDER BY, LIMIT, OFFSET and TOP clauses. A SELECT read from text
 * keeps the text: it writes it back as long as its parts are those that were read, and writes
 * its parts otherwise (see toSql).
 *
 * <p>SelectStatement and SelectQuery are the same query under the names other files give it;
 * the parser makes SelectQuery objects.
 */
public class SelectNode extends QueryText.Statement
{
	private ColumnDefinitions<JoinClause> joins = new ColumnDefinitions<JoinClause>();
	private String groupByFlag;
	private AbstractStatement having;
	private ColumnDefinitions<TableItem> orderBy = new ColumnDefinitions<TableItem>();
	private ColumnDefinitions<Expression> windows = new ColumnDefinitions<Expression>();
	private Expression limit;
	private Expression offset;
	private Expression top;
	private boolean countQuery;
	private boolean subquery;
	private boolean compound;
	private String parsedSql;

	/**
	 * Creates an empty SELECT.
	 *
	 * @param escaper the dialect that parsed it, or null
	 */
	public SelectNode(SqlEscaper escaper)
	{
		super(QueryType.SELECT, null, null, escaper);
		setColumns(new ColumnDefinitions<Node>());
	}

	/** Returns the name of the table the query reads, else the name of the query. */
	@Override
	public String getName()
	{
		TableName table = getTable();
		return table != null && table.getName() != null ? table.getName() : super.getName();
	}

	// ------------------------------------------------------------------ select list

	/** Returns the select list (never null). */
	@Override
	public ColumnDefinitions<Node> getColumns()
	{
		ColumnDefinitions<Node> columns = super.getColumns();
		if (columns == null)
		{
			columns = new ColumnDefinitions<Node>();
			super.setColumns(columns);
		}
		return columns;
	}

	/** Sets the select list from a list of nodes. */
	public void setColumns(NodeList columns)
	{
		setColumns(toList(columns));
	}

	/** Returns the select list (same as getColumns). */
	public ColumnDefinitions<Node> getItems()
	{
		return getColumns();
	}

	/**
	 * Returns the items of the select list that are of a type (the typed literals, for example).
	 */
	public <T> java.util.List<T> getItems(Class<T> type)
	{
		java.util.List<T> items = new java.util.ArrayList<T>();
		for (Node item : getColumns())
		{
			if (type.isInstance(item))
			{
				items.add(type.cast(item));
			}
		}
		return items;
	}

	/** Sets the select list from a list of nodes. */
	public void setItems(NodeList items)
	{
		setColumns(toList(items));
	}

	/** Returns the select list, as the list of the kind of item the caller works on. */
	@SuppressWarnings("unchecked")
	public <T> ColumnDefinitions<T> getFields()
	{
		return (ColumnDefinitions<T>) (ColumnDefinitions<?>) getColumns();
	}

	/** Sets the select list. */
	@SuppressWarnings("unchecked")
	public void setFields(ColumnDefinitions<?> fields)
	{
		setColumns((ColumnDefinitions<Node>) fields);
	}

	/** Sets the select list from a list of nodes. */
	public void setFields(NodeList fields)
	{
		setColumns(toList(fields));
	}

	/** Sets the select list. */
	public void setSelectItems(ColumnDefinitions<?> items)
	{
		setFields(items);
	}

	/** Returns the select list, as the list of the kind of item the caller works on. */
	public <T> ColumnDefinitions<T> getProjections()
	{
		return getFields();
	}

	/** Sets the select list. */
	public void setProjections(ColumnDefinitions<?> items)
	{
		setFields(items);
	}

	/** Makes the select list the one given value (as SELECT 1). */
	public void setColumn(Expression value)
	{
		ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
		columns.add(value instanceof Node ? (Node) value : new Node(null, value));
		setColumns(columns);
	}

	/** Tells whether the select list is * alone. */
	public boolean isSelectAll()
	{
		ColumnDefinitions<Node> columns = getColumns();
		return columns.size() == 1 && "*".equals(Expression.sqlOf(columns.get(0)).trim());
	}

	/** Tells whether the query counts rows (SELECT COUNT(...) alone). */
	public boolean isCountQuery()
	{
		return countQuery;
	}

	/** Sets whether the query counts rows. */
	public void setCountQuery(boolean countQuery)
	{
		this.countQuery = countQuery;
	}

	private static ColumnDefinitions<Node> toList(NodeList list)
	{
		ColumnDefinitions<Node> result = new ColumnDefinitions<Node>();
		if (list != null)
		{
			for (Node n = list.getFirst(); n != null; n = n.getNext())
			{
				result.add(n);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ FROM

	/** Makes a table the (first) table of the FROM clause. */
	public void setFrom(TableName table)
	{
		setTable(table);
	}

	/** Adds a table to the FROM clause. */
	public void add(TableName table)
	{
		if (table == null)
			return;
		if (getTable() == null)
		{
			setTable(table);
		}
		else
		{
			ColumnDefinitions<TableName> tables = new ColumnDefinitions<TableName>(getTables());
			tables.add(table);
			setTables(tables);
		}
	}

	/** Returns the tables of the FROM clause (same as getTables). */
	public ColumnDefinitions<TableName> getFromItems()
	{
		return getTables();
	}

	/** Adds a table to the FROM clause (same as add). */
	public void addTable(TableName table)
	{
		add(table);
	}

	/** Adds a condition to the WHERE clause, joined with AND. */
	public void add(AbstractStatement condition)
	{
		if (condition != null)
			addCondition(condition);
	}

	/** Returns the joins of the FROM clause, in their order (each as a {@link JoinItem}, the rewriters' name of a join). */
	public ColumnDefinitions<JoinClause> getJoins()
	{
		for (int i = 0; i < joins.size(); i++)
		{
			if (!(joins.get(i) instanceof JoinItem) && joins.get(i) != null)
				joins.set(i, JoinItem.of(joins.get(i)));
		}
		return joins;
	}

	/** Returns the joins of the FROM clause (same as getJoins). */
	ColumnDefinitions<JoinClause> getJoinList()
	{
		return joins;
	}

	/** Tells whether the query reads a sub-query (in its FROM clause or elsewhere). */
	public boolean hasSubquery()
	{
		if (subquery)
			return true;
		for (TableName t : getTables())
		{
			if (t != null && t.isSubquery())
				return true;
		}
		return false;
	}

	/** Sets whether the query reads a sub-query. */
	void setSubquery(boolean subquery)
	{
		this.subquery = subquery;
	}

	/** Sets whether the query is the first of a UNION (or other set operation) written in its text. */
	void setCompound(boolean compound)
	{
		this.compound = compound;
	}

	// ------------------------------------------------------------------ clauses

	/** Returns the WHERE condition, or null. */
	public AbstractStatement getWhere()
	{
		return getCondition();
	}

	/** Returns the WHERE condition, or null (same as getWhere). */
	public AbstractStatement getWhereClause()
	{
		return getCondition();
	}

	/** Sets the WHERE condition. */
	public void setWhere(AbstractStatement condition)
	{
		setCondition(condition);
	}

	/** Sets the GROUP BY items and the word that follows them (as ROLLUP), or null. */
	public void setGroupBy(ColumnDefinitions<Expression> items, String flag)
	{
		setGroupBy(items);
		this.groupByFlag = flag;
	}

	/** Returns the word that follows the GROUP BY items (as ROLLUP), or null. */
	public String getGroupByFlag()
	{
		return groupByFlag;
	}

	/** Returns the HAVING condition, or null. */
	public AbstractStatement getHaving()
	{
		return having;
	}

	/** Returns the HAVING condition, or null (same as getHaving). */
	public AbstractStatement getHavingClause()
	{
		return having;
	}

	/** Sets the HAVING condition. */
	public void setHaving(AbstractStatement having)
	{
		this.having = having;
	}

	/** Returns the ORDER BY items (never null). */
	public ColumnDefinitions<TableItem> getOrderBy()
	{
		return orderBy;
	}

	/** Sets the ORDER BY items. */
	@SuppressWarnings("unchecked")
	public void setOrderBy(ColumnDefinitions<?> items)
	{
		this.orderBy = items == null ? new ColumnDefinitions<TableItem>() : (ColumnDefinitions<TableItem>) items;
	}

	/** Returns the WINDOW definitions (never null). */
	public ColumnDefinitions<Expression> getWindows()
	{
		return windows;
	}

	/** Returns the LIMIT expression, or null. */
	public Expression getLimitExpression()
	{
		return limit;
	}

	/**
	 * Sets the LIMIT expression (null for none); a number also sets the row limit of the
	 * query.
	 */
	public void setLimit(Expression limit)
	{
		this.limit = limit;
		super.setLimit(limit == null ? -1 : limit.getValue(-1));
	}

	/** Sets the row limit of the query (-1 for none). */
	@Override
	public void setLimit(int limit)
	{
		super.setLimit(limit);
		this.limit = limit < 0 ? null : new TypedLiteral(DataType.NUMBER, String.valueOf(limit));
	}

	/** Returns the OFFSET expression, or null. */
	public Expression getOffset()
	{
		return offset;
	}

	/** Sets the OFFSET expression (null for none). */
	public void setOffset(Expression offset)
	{
		this.offset = offset;
	}

	/** Returns the TOP expression, or null. */
	public Expression getTop()
	{
		return top;
	}

	/** Sets the TOP expression (null for none). */
	public void setTop(Expression top)
	{
		this.top = top;
	}

	// ------------------------------------------------------------------ text

	/**
	 * Records that the parts of the query are those read from its text: the text is written
	 * back until the parts change.
	 */
	void markParsed()
	{
		ColumnDefinitions<Node> columns = getColumns();
		if (columns.size() == 1)
		{
			String first = Expression.sqlOf(columns.get(0)).trim().toUpperCase();
			countQuery = first.startsWith("COUNT(") || first.startsWith("COUNT (");
		}
		parsedSql = render();
	}

	/**
	 * Returns the SQL text of the query: the text it was read from while its parts are those
	 * that were read (or when it is part of a set operation written in the text, or was kept
	 * as text), else the text of its parts.
	 */
	@Override
	public String toSql()
	{
		String source = sourceText();
		if (source != null && (parsedSql == null || compound || render().equals(parsedSql)))
			return source;
		return render();
	}

	/** Writes the SQL text of the parts of the query. */
	protected String render()
	{
		StringBuilder sb = new StringBuilder("SELECT ");
		if (isDistinct())
			sb.append("DISTINCT ");
		ColumnDefinitions<Node> columns = getColumns();
		if (columns.isEmpty())
			sb.append('*');
		for (int i = 0; i < columns.size(); i++)
		{
			sb.append(i == 0 ? "" : ", ").append(Expression.sqlOf(columns.get(i)));
		}
		ColumnDefinitions<TableName> tables = getTables();
		for (int i = 0; i < tables.size(); i++)
		{
			sb.append(i == 0 ? " FROM " : ", ").append(joinedSql(tables.get(i)));
		}
		if (getCondition() != null)
			sb.append(" WHERE ").append(Expression.sqlOf(getCondition()));
		list(sb, " GROUP BY ", getGroupBy());
		if (groupByFlag != null)
			sb.append(' ').append(groupByFlag);
		if (having != null)
			sb.append(" HAVING ").append(Expression.sqlOf(having));
		list(sb, " WINDOW ", windows);
		list(sb, " ORDER BY ", orderBy);
		Expression rows = limit != null ? limit : top;
		if (rows != null)
			sb.append(" LIMIT ").append(Expression.sqlOf(rows));
		if (offset != null)
			sb.append(" OFFSET ").append(Expression.sqlOf(offset));
		return sb.toString();
	}

	private static void list(StringBuilder sb, String clause, List<? extends Expression> items)
	{
		for (int i = 0; items != null && i < items.size(); i++)
		{
			sb.append(i == 0 ? clause : ", ").append(Expression.sqlOf(items.get(i)));
		}
	}

	/** Writes a table reference and the joins that follow it. */
	static String joinedSql(TableName table)
	{
		StringBuilder sb = new StringBuilder(tableSql(table));
		Object next = table == null ? null : table.getJoin();
		while (next instanceof JoinClause)
		{
			JoinClause join = (JoinClause) next;
			sb.append(' ').append(joinWord(join.getType())).append(' ').append(tableSql(join.getTable()));
			if (join.getCondition() != null)
				sb.append(" ON ").append(Expression.sqlOf(join.getCondition()));
			ColumnDefinitions<Node> using = join.getColumns();
			if (using != null && !using.isEmpty())
			{
				sb.append(" USING (");
				for (int i = 0; i < using.size(); i++)
				{
					sb.append(i == 0 ? "" : ", ").append(Expression.quoteName(using.get(i).getName()));
				}
				sb.append(')');
			}
			next = join.getTable() == null ? null : join.getTable().getJoin();
		}
		return sb.toString();
	}

	private static String joinWord(JoinType type)
	{
		if (type == null)
			return "JOIN";
		switch (type)
		{
		case LEFT:
			return "LEFT JOIN";
		case RIGHT:
			return "RIGHT JOIN";
		case FULL:
			return "FULL JOIN";
		case CROSS:
			return "CROSS JOIN";
		case NATURAL:
			return "NATURAL JOIN";
		default:
			return "JOIN";
		}
	}

	/** Writes one table reference (a name, function, sub-query or nested join) with its alias. */
	static String tableSql(TableName table)
	{
		if (table == null)
			return "";
		StringBuilder sb = new StringBuilder();
		Object query = table.getSubquery();
		if (table.getFunction() != null)
		{
			sb.append(Expression.sqlOf(table.getFunction()));
			if (QueryText.Parser.ORDINALITY.equals(table.getOptions()))
				sb.append(' ').append(QueryText.Parser.ORDINALITY);
		}
		else if (query != null)
			sb.append('(').append(query instanceof Expression ? Expression.sqlOf((Expression) query) : query).append(')');
		else if (table.getNested() != null)
			sb.append('(').append(joinedSql(table.getNested())).append(')');
		else
			sb.append(table.getFullName());
		if (table.hasAlias() && (query != null || !table.getAlias().equals(table.getName())))
			sb.append(" AS ").append(Expression.quoteName(table.getAlias()));
		Object columns = table.getColumns();
		if (columns instanceof List && !((List<?>) columns).isEmpty())
		{
			sb.append(" (");
			List<?> names = (List<?>) columns;
			for (int i = 0; i < names.size(); i++)
			{
				sb.append(i == 0 ? "" : ", ").append(names.get(i));
			}
			sb.append(')');
		}
		Object sample = table.getSample();
		if (sample instanceof String)
			sb.append(" TABLESAMPLE ").append(sample);
		return sb.toString();
	}

	/** Returns a copy of the query; its lists are copied. */
	@Override
	public Object clone()
	{
		SelectNode copy = (SelectNode) super.clone();
		copy.setColumns(new ColumnDefinitions<Node>(getColumns()));
		copy.joins = new ColumnDefinitions<JoinClause>(joins);
		copy.orderBy = new ColumnDefinitions<TableItem>(orderBy);
		copy.windows = new ColumnDefinitions<Expression>(windows);
		return copy;
	}
}
