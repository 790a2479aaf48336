package ValdeRo;

import java.util.HashMap;
import java.util.Map;

/**
 * The base of the parsed SQL statements (SELECT, CREATE VIEW, USE, ROLLBACK, ...): the parser
 * that made it, the table it works on (its raw text and its name), the column list, the WHERE
 * condition, the nodes and definitions that the parser collected, and a cache of resolved keys.
 * A subclass adds its own parts, and copies them in copyFrom for clone().
 */
public abstract class ColumnDefault implements Cloneable {

	/** The parser (and writer) of the SQL dialect that made the statement; may be null. */
	protected SqlTextVisitor document;

	/** The table name as written in the statement. */
	protected String rawName;

	/** The unqualified name of the table (or object) of the statement. */
	protected String name;

	/** The table of the statement. */
	protected TableName tableName;

	private ColumnDefinitions<Node> columns;
	private Expression condition;
	private ColumnDefinitions<Node> nodes = new ColumnDefinitions<Node>();
	private ColumnDefinitions<Node> definitions;
	private Map<Object, Object> keyCache = new HashMap<Object, Object>();

	/**
	 * Creates a statement.
	 *
	 * @param document the parser of the SQL dialect, or null
	 */
	protected ColumnDefault(SqlTextVisitor document) {
		this.document = document;
	}

	/**
	 * Returns catalogs of the given names.
	 */
	public static CatalogInfo[] fromNames(String[] names) {
		CatalogInfo[] result = new CatalogInfo[names == null ? 0 : names.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new CatalogInfo(names[i], null);
		}
		return result;
	}

	/** Returns the unqualified name of the table (or object) of the statement, or null. */
	public String getName() {
		return name;
	}

	/** Returns the table of the statement, or null. */
	public TableName getTable() {
		return tableName;
	}

	/** Sets the table of the statement (and its name). */
	public void setTable(TableName table) {
		this.tableName = table;
		if (table != null) {
			this.name = table.getName();
		}
	}

	/** Returns the columns of the statement, or null. */
	public ColumnDefinitions<Node> getColumns() {
		return columns;
	}

	/** Sets the columns of the statement. */
	public void setColumns(ColumnDefinitions<Node> columns) {
		this.columns = columns;
	}

	/** Returns the condition (the WHERE clause), or null. */
	public Expression getCondition() {
		return condition;
	}

	/** Sets the condition (the WHERE clause). */
	public void setCondition(Expression condition) {
		this.condition = condition;
	}

	/** Returns the nodes of the statement (the rows or items that the parser collected). */
	public ColumnDefinitions<Node> getNodes() {
		return nodes;
	}

	/** Returns the definitions of the statement (as of a WITH clause), or null. */
	public ColumnDefinitions<Node> getDefinitions() {
		return definitions;
	}

	/** Sets the definitions of the statement. */
	public void setDefinitions(ColumnDefinitions<Node> definitions) {
		this.definitions = definitions;
	}

	/** Returns the cache of keys resolved for the statement. */
	public Map<Object, Object> getKeyCache() {
		return keyCache;
	}

	/**
	 * Lets a visitor see the statement. The statement types name this entry point accept,
	 * execute or check; accept calls execute, which calls check, which visits the table.
	 */
	public void accept(Visitor2 visitor) throws Exception {
		execute(visitor);
	}

	/**
	 * Lets a visitor see the statement (see accept).
	 */
	public void execute(Visitor2 visitor) throws Exception {
		check(visitor);
	}

	/**
	 * Lets a visitor see the statement: by default its table.
	 */
	public void check(Visitor2 visitor) throws Exception {
		if (tableName != null) {
			visitor.visit(tableName);
		}
	}

	/**
	 * Returns a copy of the statement; the parts are shared, the key cache is copied.
	 */
	@Override
	public Object clone() {
		try {
			ColumnDefault copy = (ColumnDefault) super.clone();
			copy.keyCache = new HashMap<Object, Object>(keyCache);
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Takes the parts of another statement.
	 *
	 * @param source the statement to copy
	 */
	protected void copyFrom(ColumnDefault source) {
		this.document = source.document;
		this.rawName = source.rawName;
		this.name = source.name;
		this.tableName = source.tableName;
		this.columns = source.columns;
		this.condition = source.condition;
		this.nodes = source.nodes;
		this.definitions = source.definitions;
		this.keyCache = new HashMap<Object, Object>(source.keyCache);
	}
}
