package ValdeRo;

/**
 * The ALTER TABLE ... RENAME TO statement that renames a table of the cache: the table and the
 * rename action (RenameTableCommand, which holds the new name). It writes itself as SQL.
 */
public class RenameRequest extends Expression {

	/** The rename action: the new name of the table. */
	private RenameTableCommand command;

	/**
	 * Creates the statement.
	 *
	 * @param dialect the dialect of the statement, or null
	 */
	public RenameRequest(SqlTextVisitor dialect) {
		this.document = dialect;
	}

	/** Returns the rename action. */
	public RenameTableCommand getCommand() {
		return command;
	}

	/** Sets the rename action (the new name of the table). */
	public void setCommand(RenameTableCommand command) {
		this.command = command;
	}

	/** Returns the SQL text: ALTER TABLE table RENAME TO "new name". */
	@Override
	public String toSql() {
		TableName table = getTable();
		TableName target = command == null ? null : command.getTable();
		if (table == null || target == null || StringUtils.isNullOrEmpty(target.getName())) {
			throw new SqlException("42601", "Cannot rename table without original name and new name");
		}
		return "ALTER TABLE " + table.getQualifiedName() + " RENAME TO \"" + target.getName().replace("\"", "\"\"") + "\"";
	}
}
