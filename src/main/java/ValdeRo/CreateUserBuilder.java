package ValdeRo;

/**
 * Writes a CREATE USER statement for logs, with its password masked.
 */
final class CreateUserBuilder extends StatementRenderer {

	/**
	 * Returns the SQL text of the owning CREATE USER statement, its password masked; an empty
	 * text if the owner is no CREATE USER.
	 */
	@Override
	public String toSql() {
		if (!(owner instanceof CreateUserStatement)) {
			return "";
		}
		CreateUserStatement statement = (CreateUserStatement) owner;
		StringBuilder sql = new StringBuilder("CREATE USER ");
		if (statement.isIfNotExists()) {
			sql.append("IF NOT EXISTS ");
		}
		sql.append(statement.getUserName());
		sql.append(" IDENTIFIED BY '*****'");
		return sql.toString();
	}
}
