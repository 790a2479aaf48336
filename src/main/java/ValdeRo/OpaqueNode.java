package ValdeRo;

/**
 * A node of the tree whose content the rewriters do not look into: SQL text kept as written
 * and passed on unchanged.
 */
public class OpaqueNode extends Node {

	/** The SQL text of the node. */
	private final String sql;

	/**
	 * Creates a node.
	 *
	 * @param sql the SQL text of the node
	 * @param alias the alias of the node, or null
	 */
	public OpaqueNode(String sql, String alias) {
		super(sql, alias, true);
		this.sql = sql;
	}

	@Override
	public Object clone() {
		return new OpaqueNode(sql, getAlias());
	}

	/**
	 * Returns the SQL text of the node, as written.
	 */
	@Override
	public String toSql() {
		return hasAlias() ? sql + " AS " + getAlias() : sql;
	}
}
