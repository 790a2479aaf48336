package ValdeRo;

/**
 * A column named in a column list (e.g. the columns of a view): its name, the alias it gets in
 * the result and the name of the table it belongs to. Two references are equal when they name
 * the same column of the same table (names compared without case).
 */
public class ColumnRef {

	private final String tableName;
	private final String name;
	private final String alias;

	/**
	 * Creates a reference to a column.
	 *
	 * @param name the name of the column
	 */
	public ColumnRef(String name) {
		this(null, name, null);
	}

	/**
	 * Creates a reference to a column of a table, with an alias.
	 *
	 * @param tableName the name of the table, or null
	 * @param name the name of the column
	 * @param alias the alias, or null
	 */
	public ColumnRef(String tableName, String name, String alias) {
		this.tableName = tableName;
		this.name = name;
		this.alias = alias;
	}

	/** Returns the name of the column. */
	public String getName() {
		return name;
	}

	/** Returns the alias of the column, or null. */
	public String getAlias() {
		return alias;
	}

	/** Returns the name of the table of the column, or null. */
	public String getTableName() {
		return tableName;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ColumnRef)) {
			return false;
		}
		ColumnRef o = (ColumnRef) other;
		return same(name, o.name) && same(tableName, o.tableName);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.toLowerCase().hashCode();
	}

	@Override
	public String toString() {
		return tableName == null ? name : tableName + "." + name;
	}
}
