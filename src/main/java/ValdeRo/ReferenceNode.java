package ValdeRo;

/**
 * A reference to a column: its name, the table it is qualified with as written, the table it
 * was resolved to, its alias, and the metadata of the column once known. In a SET or VALUES
 * list it also holds the value given to the column.
 */
public class ReferenceNode extends Node implements SourceNode {

	private ColumnInfo columnInfo;

	/** The type of the column as resolved, or null to take it from the node. */
	private DataType dataType;

	/** The position of the column in the rows of its table, or -1 if not known. */
	private int index = -1;

	/**
	 * Creates a reference to a column.
	 *
	 * @param name the name of the column
	 */
	public ReferenceNode(String name) {
		super(name, (String) null, true);
	}

	/**
	 * Creates a reference to a column with an alias.
	 *
	 * @param name the name of the column
	 * @param alias the alias of the column in the result
	 */
	public ReferenceNode(String name, String alias) {
		super(name, alias, true);
	}

	/**
	 * Creates a column of a SET or VALUES list: the column and the value given to it.
	 *
	 * @param name the name of the column
	 * @param value the value given to the column
	 */
	public ReferenceNode(String name, Expression value) {
		super(name, value);
	}

	/**
	 * Creates a reference to a column of the table of the given name, with an alias.
	 *
	 * @param table the name of the table of the column, or null
	 * @param name the name of the column
	 * @param alias the alias of the column in the result, or null
	 */
	public ReferenceNode(String table, String name, String alias) {
		this(table == null ? null : TableName.named(table), name, alias, table == null ? null : TableName.named(table), true);
	}

	/**
	 * Creates a reference to a column of a table (table.column).
	 *
	 * @param table the table of the column, or null
	 * @param name the name of the column
	 */
	public ReferenceNode(TableName table, String name) {
		this(table, name, (String) null, table, true);
	}

	/**
	 * Creates a reference to a column.
	 *
	 * @param table the table the column was resolved to, or null
	 * @param name the name of the column
	 * @param alias the alias of the column in the result, or null
	 * @param qualifier the table the column is qualified with as written, or null
	 * @param complete whether the reference is complete
	 */
	public ReferenceNode(TableName table, String name, String alias, TableName qualifier, boolean complete) {
		super(name, alias, complete);
		this.tableName = table;
		setQualifier(qualifier);
	}

	/**
	 * Creates a reference to a column with the metadata of the column.
	 *
	 * @param table the table the column was resolved to, or null
	 * @param name the name of the column
	 * @param alias the alias of the column in the result, or null
	 * @param qualifier the table the column is qualified with as written, or null
	 * @param complete whether the reference is complete
	 * @param columnInfo the metadata of the column, or null
	 */
	public ReferenceNode(TableName table, String name, String alias, TableName qualifier, boolean complete,
			ColumnInfo columnInfo) {
		this(table, name, alias, qualifier, complete);
		this.columnInfo = columnInfo;
	}

	/**
	 * Creates a column of a SET or VALUES list of a table.
	 *
	 * @param table the table the column was resolved to, or null
	 * @param name the name of the column
	 * @param value the value given to the column, or null
	 * @param qualifier the table the column is qualified with as written, or null
	 * @param complete whether the reference is complete
	 */
	/**
	 * Creates a column of a SET list with the value assigned to it.
	 *
	 * @param qualifier the table the column is qualified with, or null
	 * @param name the name of the column
	 * @param alias the alias of the column, or null
	 * @param value the value given to the column
	 */
	public ReferenceNode(TableName qualifier, String name, String alias, Expression value) {
		this(qualifier, name, value, qualifier, true);
		setAlias(alias);
	}

	public ReferenceNode(TableName table, String name, Expression value, TableName qualifier, boolean complete) {
		super(name, (String) null, complete);
		this.tableName = table;
		setValue(value);
		setQualifier(qualifier);
	}

	/**
	 * Creates a reference to a column of a table with the type and the position of the column.
	 *
	 * @param table the table of the column, or null
	 * @param name the name of the column
	 * @param alias the alias of the column in the result, or null
	 * @param dataType the type of the column, or null
	 * @param index the position of the column in the rows of its table, or -1
	 */
	public ReferenceNode(TableName table, String name, String alias, DataType dataType, int index) {
		this(table, name, alias, table, true);
		this.dataType = dataType;
		this.index = index;
	}

	/**
	 * Returns the alias of the column in the result (as getAlias).
	 */
	public String getColumnAlias() {
		return getAlias();
	}

	/**
	 * Returns the type of the column: the type given when the reference was made, else the
	 * type of its value.
	 */
	@Override
	public DataType getDataType() {
		return dataType != null ? dataType : super.getDataType();
	}

	/**
	 * Returns the position of the column in the rows of its table, or -1 if not known.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns the name of the column (as getName).
	 */
	public String getColumn() {
		return getName();
	}

	/**
	 * Returns the name of the column (as getName).
	 */
	public String getColumnName() {
		return getName();
	}

	/**
	 * Returns the metadata of the column, or null if it is not known.
	 */
	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	/**
	 * Sets the metadata of the column.
	 */
	public void setColumnInfo(ColumnInfo columnInfo) {
		this.columnInfo = columnInfo;
	}

	/**
	 * Tells whether the reference is written with a table (t.column).
	 */
	public boolean isQualified() {
		return getQualifier() != null;
	}

	/**
	 * Tells whether the column was resolved: to a table, or by a rewrite step.
	 */
	@Override
	public boolean isResolved() {
		return super.isResolved() || getTable() != null;
	}

	/**
	 * Tells whether the column is of the given table name or alias (as written, or resolved).
	 */
	@Override
	public boolean references(String tableQualifier) {
		if (super.references(tableQualifier)) {
			return true;
		}
		TableName table = getTable();
		return table != null && tableQualifier != null
				&& (tableQualifier.equalsIgnoreCase(table.getAlias()) || tableQualifier.equalsIgnoreCase(table.getName()));
	}

	/**
	 * Returns the SQL text: [qualifier.]column [AS alias].
	 */
	@Override
	public String toSql() {
		String q = qualifierLabel(getQualifier() != null ? getQualifier() : getTable());
		return withAlias((q == null ? "" : quoteName(q) + ".") + quoteName(getName()));
	}
}
