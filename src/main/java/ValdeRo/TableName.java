package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table as a statement names it: its server, catalog, schema and name, the alias it is given,
 * and, for an item of a FROM clause, what it stands for besides a stored table (a nested join,
 * a sub-query, a table function, a table given by a parameter) and what is attached to it (the
 * join that follows it, hints, sampling, pivot, options...).
 *
 * <p>A table name does not change once built. The methods named after a part (alias, join,
 * nested, with...) return a copy with that part replaced, so that the files write
 * TableName.builder(catalog, schema, name).alias(a).join(j).build(); build() returns the table
 * name itself. The parts that the parser attaches without reading them (hints, sample, pivot,
 * options, ...) are kept as they were given, and each caller reads them as the type it knows.
 */
public class TableName implements Cloneable
{
	private String server;
	private String catalog;
	private String schema;
	private String name;
	private String alias;

	private Object join;
	private TableName nested;
	private FunctionCall function;
	private Object subquery;
	private TableName innerTable;
	private TableName parent;
	private ColumnDefault source;
	private Node condition;
	private Node range;

	private Object clause;
	private Object hints;
	private Object sample;
	private Object pivot;
	private Object unpivot;
	private final Object[] keys = new Object[1];
	private Object options;
	private Object flags;
	private Object modifiers;
	private Object attributes;
	private Object indexHints;
	private Object tableHints;
	private Object columnList;
	private Object columns;
	private Object parameters;
	private Object argumentList;

	private int startPosition = -1;
	private int endPosition = -1;

	/**
	 * Creates a table name.
	 *
	 * @param catalog the catalog, or null
	 * @param schema the schema, or null
	 * @param name the name of the table
	 */
	public TableName(String catalog, String schema, String name)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}

	/** Creates a table name of the given name alone. */
	public TableName(String name)
	{
		this(null, null, name);
	}

	// ------------------------------------------------------------------ making

	/** Returns the table name of a catalog, schema and name. */
	public static TableName of(String catalog, String schema, String name)
	{
		return new TableName(catalog, schema, name);
	}

	/** Returns the table name of a name alone (not parsed: dots stay in the name). */
	public static TableName of(String name)
	{
		return new TableName(name);
	}

	/** Returns the table name itself (the name that a statement already holds as a TableName). */
	public static TableName of(TableName name)
	{
		return name;
	}

	/** Returns the table name of a catalog, schema and name (same as of). */
	public static TableName create(String catalog, String schema, String name)
	{
		return of(catalog, schema, name);
	}

	/** Returns the table name of a catalog, schema and name (same as of), to build on. */
	public static TableName builder(String catalog, String schema, String name)
	{
		return of(catalog, schema, name);
	}

	/** Returns the table name of a catalog, schema and name (same as of), to build on. */
	public static TableName forTable(String catalog, String schema, String name)
	{
		return of(catalog, schema, name);
	}

	/** Returns the table name of a name alone (as a table referred to by its alias), to build on. */
	public static TableName builder(String name)
	{
		return of(name);
	}

	/**
	 * Returns the table name given by a parameter marker (its SQL text, "?"), to build on: the
	 * name is bound when the statement runs.
	 */
	public static TableName builder(Expression parameter)
	{
		return of(parameter.toSql());
	}

	/** Returns the table name of a name alone (same as builder(String)). */
	public static TableName builderFor(String name)
	{
		return of(name);
	}

	/** Returns the table name of a name alone (same as builder(String)). */
	public static TableName named(String name)
	{
		return of(name);
	}

	/** Returns the table name of a name alone (same as builder(String)). */
	public static TableName fromName(String name)
	{
		return of(name);
	}

	/** Returns a copy of a table name, to build on. */
	public static TableName copyOf(TableName table)
	{
		return table == null ? new TableName(null) : table.copy();
	}

	/** Returns a copy of a table name, to build on (same as copyOf). */
	public static TableName builderFrom(TableName table)
	{
		return copyOf(table);
	}

	/** Returns the table name of a table function (FROM f(...)), named after the function. */
	public static TableName forFunction(FunctionCall function)
	{
		TableName t = new TableName(function == null ? null : function.getName());
		t.function = function;
		return t;
	}

	/** Returns the table name of a sub-query (FROM (SELECT ...)), named after its table. */
	public static TableName forQuery(QueryNode query)
	{
		TableName table = query == null ? null : query.getTable();
		TableName t = new TableName(table == null ? null : table.getName());
		t.subquery = query;
		return t;
	}

	/**
	 * Reads a table name written as SQL: name, schema.name, catalog.schema.name or
	 * server.catalog.schema.name, each part plain or quoted ("...", [...] or `...`). A text
	 * that is not such a name is taken whole as the name.
	 *
	 * @param text the text
	 * @return the table name
	 */
	public static TableName parse(String text)
	{
		if (text == null)
			return new TableName(null);
		List<String> parts = new ArrayList<String>();
		boolean valid = true;
		try
		{
			boolean expectName = true;
			for (Token token : Token.tokenize(text))
			{
				if (token.type == TokenType.Comment)
					continue;
				if (token.type == TokenType.End)
					break;
				if (expectName && (token.type == TokenType.Identifier || token.type == TokenType.Number))
				{
					parts.add(token.text);
					expectName = false;
				}
				else if (!expectName && token.type == TokenType.Dot)
				{
					expectName = true;
				}
				else
				{
					valid = false;
					break;
				}
			}
			valid &= !expectName && !parts.isEmpty() && parts.size() <= 4;
		}
		catch (SqlException e)
		{
			valid = false;
		}
		if (!valid)
			return new TableName(text.trim());
		return fromParts(parts);
	}

	/** Returns the table name of its parts, the last one being the name. */
	static TableName fromParts(List<String> parts)
	{
		int n = parts.size();
		TableName t = new TableName(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null,
				n > 0 ? parts.get(n - 1) : null);
		if (n > 3)
			t.server = parts.get(n - 4);
		return t;
	}

	/** Returns the table name itself: the end of a chain of parts replaced. */
	public TableName build()
	{
		return this;
	}

	/** Returns a copy of the table name. */
	/**
	 * Returns the key slots resolved for the table: slot 0 holds the key under which the
	 * statement's key cache keeps what was resolved for the table (null when nothing was). The
	 * copies of a table name share its slots, as they stand for the same table.
	 */
	public Object[] getKeys()
	{
		return keys;
	}

	public TableName copy()
	{
		try
		{
			return (TableName) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Override
	public Object clone()
	{
		return copy();
	}

	// ------------------------------------------------------------------ parts replaced

	/** Returns a copy whose name is replaced. */
	public TableName name(String name)
	{
		TableName t = copy();
		t.name = name;
		return t;
	}

	/** Returns a copy whose name is replaced (same as name). */
	public TableName withName(String name)
	{
		return name(name);
	}

	/** Returns a copy whose schema is replaced. */
	public TableName withSchema(String schema)
	{
		TableName t = copy();
		t.schema = schema;
		return t;
	}

	/** Returns a copy whose alias is replaced. */
	public TableName alias(String alias)
	{
		TableName t = copy();
		t.alias = alias;
		return t;
	}

	/** Returns a copy whose alias is replaced (same as alias). */
	public TableName withAlias(String alias)
	{
		return alias(alias);
	}

	/** Returns a copy whose following join is replaced (null for none). */
	public TableName join(Object join)
	{
		TableName t = copy();
		t.join = join instanceof JoinClause ? JoinItem.of((JoinClause) join) : join;
		return t;
	}

	/** Returns a copy whose following join is replaced (same as join). */
	public TableName withJoin(Object join)
	{
		return join(join);
	}

	/** Returns a copy whose following join is replaced (same as join). */
	public TableName withJoins(Object join)
	{
		return join(join);
	}

	/** Returns a copy that stands for a nested join (null for none). */
	public TableName nested(TableName nested)
	{
		TableName t = copy();
		t.nested = nested;
		return t;
	}

	/** Returns a copy that stands for a nested join (same as nested). */
	public TableName withNested(TableName nested)
	{
		return nested(nested);
	}

	/** Returns a copy that stands for a table function (null for none). */
	public TableName function(FunctionCall function)
	{
		TableName t = copy();
		t.function = function;
		return t;
	}

	/** Returns a copy that stands for a sub-query (null for none). */
	public TableName subquery(Object subquery)
	{
		TableName t = copy();
		t.subquery = subquery;
		return t;
	}

	/** Returns a copy whose inner table (the table a sub-query reads) is replaced. */
	public TableName innerTable(TableName innerTable)
	{
		TableName t = copy();
		t.innerTable = innerTable;
		return t;
	}

	/** Returns a copy whose inner table is replaced (same as innerTable). */
	public TableName withInnerTable(TableName innerTable)
	{
		return innerTable(innerTable);
	}

	/** Returns a copy whose table of origin (the table it is a part of) is replaced. */
	public TableName parent(TableName parent)
	{
		TableName t = copy();
		t.parent = parent;
		return t;
	}

	/** Returns a copy that stands for the rows of a statement (a query or a parameter value). */
	public TableName source(ColumnDefault source)
	{
		TableName t = copy();
		t.source = source;
		return t;
	}

	/** Returns a copy whose join condition is replaced. */
	public TableName condition(Node condition)
	{
		TableName t = copy();
		t.condition = condition;
		return t;
	}

	/** Returns a copy whose range (as a time range of the rows) is replaced. */
	public TableName withRange(Node range)
	{
		TableName t = copy();
		t.range = range;
		return t;
	}

	/** Returns a copy whose clause (a condition attached to the table) is replaced. */
	public TableName clause(Object clause)
	{
		TableName t = copy();
		t.clause = clause;
		return t;
	}

	/** Returns a copy whose hints are replaced. */
	public TableName hints(Object hints)
	{
		TableName t = copy();
		t.hints = hints;
		return t;
	}

	/** Returns a copy whose hints are replaced (same as hints). */
	public TableName hint(Object hints)
	{
		return hints(hints);
	}

	/**
	 * Returns a copy with one attached part replaced: the part goes where its kind goes (a
	 * JoinClause or other join is the following join; an index hint, table hint, sampling,
	 * unpivot or pivot goes to its place, as its class names it). Null leaves the copy as it is.
	 */
	public TableName with(Object part)
	{
		if (part == null)
			return copy();
		if (part instanceof JoinClause)
			return join(part);
		String kind = part.getClass().getSimpleName().toLowerCase();
		TableName t = copy();
		if (kind.contains("join"))
			t.join = part;
		else if (kind.contains("index"))
			t.indexHints = part;
		else if (kind.contains("hint"))
			t.tableHints = part;
		else if (kind.contains("sampl"))
			t.sample = part;
		else if (kind.contains("unpivot"))
			t.unpivot = part;
		else if (kind.contains("pivot"))
			t.pivot = part;
		else
			t.options = part;
		return t;
	}

	/** Returns a copy whose index hints are replaced. */
	public TableName withIndexHint(Object indexHints)
	{
		TableName t = copy();
		t.indexHints = indexHints;
		return t;
	}

	/** Returns a copy whose sampling is replaced. */
	public TableName sample(Object sample)
	{
		TableName t = copy();
		t.sample = sample;
		return t;
	}

	/** Returns a copy whose sampling is replaced (same as sample). */
	public TableName withSampling(Object sample)
	{
		return sample(sample);
	}

	/** Returns a copy whose pivot is replaced. */
	public TableName pivot(Object pivot)
	{
		TableName t = copy();
		t.pivot = pivot;
		return t;
	}

	/** Returns a copy whose options are replaced. */
	public TableName options(Object options)
	{
		TableName t = copy();
		t.options = options;
		return t;
	}

	/** Returns a copy whose options are replaced (same as options). */
	public TableName withOptions(Object options)
	{
		return options(options);
	}

	/** Returns a copy whose flags are replaced. */
	public TableName withFlags(Object flags)
	{
		TableName t = copy();
		t.flags = flags;
		return t;
	}

	/** Returns a copy whose modifiers are replaced. */
	public TableName modifiers(Object modifiers)
	{
		TableName t = copy();
		t.modifiers = modifiers;
		return t;
	}

	/** Returns a copy whose modifiers are replaced (same as modifiers). */
	public TableName withModifiers(Object modifiers)
	{
		return modifiers(modifiers);
	}

	/** Returns a copy whose attributes are replaced. */
	public TableName withAttributes(Object attributes)
	{
		TableName t = copy();
		t.attributes = attributes;
		return t;
	}

	/** Returns a copy whose column list (the columns or rows given with the table) is replaced. */
	public TableName columnList(Object columnList)
	{
		TableName t = copy();
		t.columnList = columnList;
		return t;
	}

	/** Returns a copy whose column aliases are replaced. */
	public TableName columns(Object columns)
	{
		TableName t = copy();
		t.columns = columns;
		return t;
	}

	/** Returns a copy whose parameters (those of a parameterized view or function) are replaced. */
	public TableName parameters(Object parameters)
	{
		TableName t = copy();
		t.parameters = parameters;
		return t;
	}

	/** Returns a copy whose position in the statement text starts at the given offset. */
	public TableName startPosition(int offset)
	{
		TableName t = copy();
		t.startPosition = offset;
		return t;
	}

	/** Returns a copy whose position in the statement text ends at the given offset. */
	public TableName endPosition(int offset)
	{
		TableName t = copy();
		t.endPosition = offset;
		return t;
	}

	// ------------------------------------------------------------------ names

	/** Returns the name of the table. */
	public String getName()
	{
		return name;
	}

	/** Returns the name of the table, or of the routine (same as getName). */
	public String b()
	{
		return name;
	}

	/** Returns the name of the table (same as getName). */
	public String getTable()
	{
		return name;
	}

	/** Returns the name of the table (same as getName). */
	public String getTableName()
	{
		return name;
	}

	/** Returns the name of the table function, or the name of the table. */
	public String getIdentifier()
	{
		return function != null ? function.getName() : name;
	}

	/** Returns the schema, or null. */
	public String getSchema()
	{
		return schema;
	}

	/** Returns the schema, or null (same as getSchema). */
	public String getSchemaName()
	{
		return schema;
	}

	/** Returns the catalog, or null. */
	public String getCatalog()
	{
		return catalog;
	}

	/** Returns the catalog, or null (same as getCatalog). */
	public String getCatalogName()
	{
		return catalog;
	}

	/** Returns the catalog, or null (the database, in a four-part name). */
	public String getDatabase()
	{
		return catalog;
	}

	/** Returns the server of a four-part name, or null. */
	public String getServer()
	{
		return server;
	}

	/** Returns the part that qualifies the name: the schema, else the catalog, else null. */
	public String getQualifier()
	{
		return !isEmpty(schema) ? schema : catalog;
	}

	/** Returns the alias, or null. */
	public String getAlias()
	{
		return alias;
	}

	/** Tells whether the table has an alias. */
	public boolean hasAlias()
	{
		return !isEmpty(alias);
	}

	/** Tells whether the table has an alias (same as hasAlias). */
	public boolean isAliased()
	{
		return hasAlias();
	}

	/**
	 * Returns the name as SQL: its parts joined with dots, a part quoted with double quotes
	 * only when it is not a plain identifier.
	 */
	public String getFullName()
	{
		StringBuilder sb = new StringBuilder();
		for (String part : parts())
		{
			if (sb.length() > 0)
				sb.append('.');
			sb.append(isPlain(part) ? part : quote(part, '"'));
		}
		return sb.toString();
	}

	/** Returns the name as SQL, each part quoted with double quotes. */
	public String getQualifiedName()
	{
		return quoted('"');
	}

	/** Returns the name as SQL, each part quoted with double quotes (same as getQualifiedName). */
	public String getQuotedName()
	{
		return quoted('"');
	}

	/**
	 * Returns the name as SQL, each part quoted with the given quote ('"', '`' or '[', which
	 * closes with ']'); the closing quote in a part is doubled.
	 */
	public String quoted(char quote)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : parts())
		{
			if (sb.length() > 0)
				sb.append('.');
			sb.append(quote(part, quote));
		}
		return sb.toString();
	}

	private List<String> parts()
	{
		List<String> parts = new ArrayList<String>(4);
		if (!isEmpty(server))
			parts.add(server);
		if (!isEmpty(catalog))
			parts.add(catalog);
		if (!isEmpty(schema))
			parts.add(schema);
		if (name != null)
			parts.add(name);
		return parts;
	}

	private static String quote(String part, char open)
	{
		char close = open == '[' ? ']' : open;
		String c = String.valueOf(close);
		return open + part.replace(c, c + c) + close;
	}

	private static boolean isPlain(String part)
	{
		if (part.isEmpty() || !(Character.isLetter(part.charAt(0)) || part.charAt(0) == '_'))
			return false;
		for (int i = 1; i < part.length(); i++)
		{
			char c = part.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$'))
				return false;
		}
		return true;
	}

	private static boolean isEmpty(String s)
	{
		return s == null || s.isEmpty();
	}

	/**
	 * Returns the table name alone, without alias nor attached parts, its empty parts made
	 * null and the parts trimmed.
	 */
	public TableName toCanonical()
	{
		TableName t = new TableName(clean(catalog), clean(schema), clean(name));
		t.server = clean(server);
		return t;
	}

	/** Returns a copy whose empty parts are made null and whose parts are trimmed. */
	public TableName normalize()
	{
		TableName t = copy();
		t.server = clean(server);
		t.catalog = clean(catalog);
		t.schema = clean(schema);
		t.name = clean(name);
		return t;
	}

	private static String clean(String s)
	{
		if (s == null)
			return null;
		s = s.trim();
		return s.isEmpty() ? null : s;
	}

	/** Returns the table name alone, as an identifier of the table (same as toCanonical). */
	public TableName toIdentifier()
	{
		return toCanonical();
	}

	/** Returns the table name as a source of rows of a FROM clause: the table name itself. */
	public TableName toSource()
	{
		return this;
	}

	// ------------------------------------------------------------------ what the table stands for

	/** Returns the join that follows the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getJoin()
	{
		return (T) join;
	}

	/** Returns the join that follows the table, or null (same as getJoin). */
	public <T> T getJoins()
	{
		return getJoin();
	}

	/** Tells whether a join follows the table. */
	public boolean hasJoin()
	{
		return join != null;
	}

	/** Tells whether a join follows the table (same as hasJoin). */
	public boolean isJoined()
	{
		return join != null;
	}

	/** Returns the nested join the table stands for, or null. */
	public TableName getNested()
	{
		return nested;
	}

	/** Tells whether the table stands for a nested join. */
	public boolean isNested()
	{
		return nested != null;
	}

	/** Returns the table function the table stands for, or null. */
	public FunctionCall getFunction()
	{
		return function;
	}

	/** Tells whether the table stands for a table function. */
	public boolean isFunction()
	{
		return function != null;
	}

	/** Tells whether the table stands for a table function (same as isFunction). */
	public boolean isFunctionCall()
	{
		return function != null;
	}

	/** Returns the sub-query the table stands for, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getSubquery()
	{
		return (T) subquery;
	}

	/** Tells whether the table stands for a sub-query. */
	public boolean isSubquery()
	{
		return subquery != null;
	}

	/** Tells whether the table stands for a sub-query stored in a temporary table (#name). */
	public boolean isTempSubquery()
	{
		return subquery != null && isTemporary();
	}

	/** Returns the query the table stands for (its sub-query when that is a query), or null. */
	public QueryNode getQuery()
	{
		return subquery instanceof QueryNode ? (QueryNode) subquery : null;
	}

	/** Tells whether the table stands for a query. */
	public boolean hasQuery()
	{
		return getQuery() != null;
	}

	/** Returns the inner table (the table that a sub-query reads), or null. */
	public TableName getInnerTable()
	{
		return innerTable;
	}

	/** Returns the table that the table is a part of (the table of a partition, of a join), or null. */
	public TableName getParent()
	{
		return parent;
	}

	/** Tells whether the table is a part of another one. */
	public boolean hasParent()
	{
		return parent != null;
	}

	/** Tells whether the table is a partition of another table. */
	public boolean isPartition()
	{
		return parent != null && join == null;
	}

	/** Returns the statement whose rows the table stands for (a query, a parameter value), or null. */
	public ColumnDefault getSource()
	{
		return source;
	}

	/** Tells whether the table stands for the rows of a statement. */
	public boolean isPresent()
	{
		return source != null;
	}

	/** Returns the join condition attached to the table, or null. */
	public Node getCondition()
	{
		return condition;
	}

	/** Returns the range attached to the table, or null. */
	public Node getRange()
	{
		return range;
	}

	/** Returns the clause attached to the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getClause()
	{
		return (T) clause;
	}

	/** Tells whether a clause is attached to the table. */
	public boolean hasClause()
	{
		return clause != null;
	}

	/** Returns the hints of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getHints()
	{
		return (T) hints;
	}

	/** Returns the index hints of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getIndexHints()
	{
		return (T) indexHints;
	}

	/** Returns the table hints of the table (its hints), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getTableHints()
	{
		return (T) (tableHints != null ? tableHints : hints);
	}

	/** Returns the sampling of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getSample()
	{
		return (T) sample;
	}

	/**
	 * Returns the pivot of the table as the engine runs it, or null: a clause the parser attached
	 * is a PIVOT that turns the rows of this table.
	 */
	public PivotDefinition getPivot()
	{
		if (pivot == null || pivot instanceof PivotDefinition)
			return (PivotDefinition) pivot;
		return new PivotDefinition(pivot.toString(), PivotType.PIVOT, this);
	}

	/** Returns the unpivot of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getUnpivot()
	{
		return (T) unpivot;
	}

	/** Returns the options of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getOptions()
	{
		return (T) options;
	}

	/** Returns the flags of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getFlags()
	{
		return (T) flags;
	}

	/** Returns the modifiers of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getModifiers()
	{
		return (T) modifiers;
	}

	/** Returns the attributes of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getAttributes()
	{
		return (T) attributes;
	}

	/** Returns the column list given with the table (as the rows of a VALUES table), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getColumnList()
	{
		return (T) columnList;
	}

	/** Returns the column aliases of the table, or null. */
	@SuppressWarnings("unchecked")
	public <T> T getColumns()
	{
		return (T) columns;
	}

	/** Returns the parameters of the table (of a parameterized view), or null. */
	@SuppressWarnings("unchecked")
	public <T> T getParameters()
	{
		return (T) parameters;
	}

	/** Returns the arguments of the table function: an empty list when the table is no function. */
	@SuppressWarnings("unchecked")
	public <T> T getArgumentList()
	{
		return (T) (argumentList != null ? argumentList : function == null ? new ColumnDefinitions<Expression>() : function.getArguments());
	}

	/** Returns the offset of the table in the statement text, or -1. */
	public int getStartPosition()
	{
		return startPosition;
	}

	/** Returns the offset after the table in the statement text, or -1. */
	public int getEndPosition()
	{
		return endPosition;
	}

	// ------------------------------------------------------------------ kinds

	/** Tells whether the table has a name. */
	public boolean isComplete()
	{
		return !isEmpty(name);
	}

	/** Tells whether the table is a temporary table (its name starts with #). */
	public boolean isTemporary()
	{
		return name != null && name.startsWith("#");
	}

	/** Tells whether the table is a table variable (its name starts with @). */
	public boolean isVariable()
	{
		return name != null && name.startsWith("@");
	}

	/**
	 * Tells whether the table is a stored table: a name that stands for no sub-query, nested
	 * join, function, variable or temporary table.
	 */
	public boolean isPhysical()
	{
		return isComplete() && subquery == null && nested == null && function == null && source == null
				&& !isVariable() && !isTemporary();
	}

	/** Tells whether the table is a stored table that no join follows. */
	public boolean isSimple()
	{
		return isPhysical() && join == null;
	}

	/** Tells whether the columns of the table are known only when it is read (a function, a variable). */
	public boolean isDynamic()
	{
		return function != null || isVariable();
	}

	/** Tells whether the table is a nested join with an alias, which hides the tables in it. */
	public boolean isIsolated()
	{
		return nested != null && hasAlias();
	}

	/**
	 * Tells whether the columns of the table can not be listed from the statement: a dynamic
	 * table, or a query whose columns are not known.
	 */
	public boolean hasUnresolvedColumns()
	{
		if (isDynamic())
			return true;
		QueryNode query = getQuery();
		return query != null && (query.getColumns() == null || query.getColumns().isEmpty());
	}

	/** Lets a visitor see the table. */
	public void accept(Visitor2 visitor) throws Exception
	{
		visitor.visit(this);
	}

	/** Two table names are equal when their parts and aliases are equal, ignoring case. */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof TableName))
			return false;
		TableName that = (TableName) other;
		return same(server, that.server) && same(catalog, that.catalog) && same(schema, that.schema)
				&& same(name, that.name) && same(alias, that.alias) && function == that.function
				&& subquery == that.subquery && nested == that.nested && join == that.join;
	}

	private static boolean same(String a, String b)
	{
		return isEmpty(a) ? isEmpty(b) : a.equalsIgnoreCase(b);
	}

	@Override
	public int hashCode()
	{
		return name == null ? 0 : name.toLowerCase().hashCode();
	}

	/** Returns the name as SQL (see getFullName). */
	@Override
	public String toString()
	{
		return getFullName();
	}
}
