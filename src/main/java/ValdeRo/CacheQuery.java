package ValdeRo;

/**
 * A CACHE statement: copies the rows of a query on the data source into a table of the local
 * cache (CACHE [table] [WITH options] SELECT ...), or reads which rows were deleted there, or
 * works on the cache itself: renames a cached table, or opens, commits or rolls back a
 * transaction of the cache. It holds the inner statement (a query, or the server's own SQL as
 * a RawCommand), the target table, the options and the flags of the statement.
 */
public class CacheQuery extends ColumnDefault {

	/** The text of the statement, or null when it was built rather than parsed. */
	private final String text;

	/** The query whose rows are cached (a Node or a SelectQuery), or a RawCommand, or null. */
	private ColumnDefault statement;

	/** The options of the WITH clause (name = value). */
	private ColumnDefinitions<CacheOption> options = new ColumnDefinitions<CacheOption>();

	/** The id of the transaction of the cache that the statement runs in, or null. */
	private String transactionId;

	/** The new name of the table for a rename. */
	private String newName;

	private boolean beginTransaction;
	private boolean commit;
	private boolean rollback;
	private boolean renameTable;
	private boolean schemaOnly;
	private boolean schemaLocked;
	private boolean dropExisting;
	private boolean truncate;

	/**
	 * Creates a CACHE statement.
	 *
	 * @param text the text of the statement, or null when it is built rather than parsed
	 */
	public CacheQuery(String text) {
		super(null);
		this.text = text;
	}

	/** Returns the text of the statement, or null when it was built. */
	public String getText() {
		return text;
	}

	/** Returns the statement whose rows are cached: a query, a RawCommand, or null. */
	public ColumnDefault getStatement() {
		return statement;
	}

	/** Sets the statement whose rows are cached. */
	public void setStatement(ColumnDefault statement) {
		this.statement = statement;
	}

	/** Sets the query whose rows are cached (the same as setStatement). */
	public void setSource(QueryNode source) {
		setStatement(source);
	}

	/**
	 * Adds the query whose rows are cached; when the statement has no target table yet, the
	 * table of the query becomes the target.
	 */
	public void addNode(QueryNode node) {
		setStatement(node);
		if (getTable() == null && node != null && node.getTable() != null) {
			setTable(node.getTable());
		}
	}

	/** Sets the target table of the cache by its name (a qualified name is parsed). */
	public void addTable(String table) {
		setTable(StringUtils.isNullOrEmpty(table) ? null : TableName.parse(table));
	}

	/** Returns the options of the WITH clause. */
	public ColumnDefinitions<CacheOption> getOptions() {
		return options;
	}

	/** Adds an option of the WITH clause. */
	public void addOption(CacheOption option) {
		options.add(option);
	}

	/** Returns the id of the transaction of the cache, or null for none. */
	public String getTransactionId() {
		return transactionId;
	}

	/** Sets the id of the transaction of the cache. */
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	/** Returns the new name of the table, for a rename. */
	public String getNewName() {
		return newName;
	}

	/** Makes the statement a rename of its table to the given name. */
	public void setNewName(String newName) {
		this.newName = newName;
		this.renameTable = newName != null;
	}

	/** Tells whether the statement renames a cached table. */
	public boolean isRenameTable() {
		return renameTable;
	}

	/** Tells whether the statement opens, commits or rolls back a transaction of the cache. */
	public boolean isTransactionCommand() {
		return beginTransaction || commit || rollback;
	}

	/** Tells whether the statement opens a transaction of the cache. */
	public boolean isBeginTransaction() {
		return beginTransaction;
	}

	/** Makes the statement open a transaction of the cache. */
	public void setBeginTransaction(boolean value) {
		this.beginTransaction = value;
	}

	/** Tells whether the statement commits a transaction of the cache. */
	public boolean isCommit() {
		return commit;
	}

	/** Makes the statement commit a transaction of the cache. */
	public void setCommit(boolean value) {
		this.commit = value;
	}

	/** Tells whether the statement rolls back a transaction of the cache. */
	public boolean isRollback() {
		return rollback;
	}

	/** Makes the statement roll back a transaction of the cache. */
	public void setRollback(boolean value) {
		this.rollback = value;
	}

	/** Tells whether only the schema of the table is cached (SCHEMA ONLY), no rows. */
	public boolean isSchemaOnly() {
		return schemaOnly;
	}

	/** Sets whether only the schema of the table is cached. */
	public void setSchemaOnly(boolean value) {
		this.schemaOnly = value;
	}

	/** Tells whether the schema of the cached table must not be altered to fit the rows. */
	public boolean isSchemaLocked() {
		return schemaLocked;
	}

	/** Sets whether the schema of the cached table must not be altered. */
	public void setSchemaLocked(boolean value) {
		this.schemaLocked = value;
	}

	/** Tells whether the cached table is dropped and made anew (DROP EXISTING). */
	public boolean isDropExisting() {
		return dropExisting;
	}

	/** Sets whether the cached table is dropped and made anew. */
	public void setDropExisting(boolean value) {
		this.dropExisting = value;
	}

	/** Tells whether the rows of the cached table are deleted first (TRUNCATE). */
	public boolean isTruncate() {
		return truncate;
	}

	/** Sets whether the rows of the cached table are deleted first. */
	public void setTruncate(boolean value) {
		this.truncate = value;
	}

	@Override
	public String toString() {
		return text != null ? text : "CACHE " + (getTable() == null ? "" : getTable().getQualifiedName());
	}
}
