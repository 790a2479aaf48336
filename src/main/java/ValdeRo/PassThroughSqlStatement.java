package ValdeRo;

/**
 * A statement that the engine passes to the server as it is written, without reading it: a
 * MySQL executable comment (the text of a comment starting with !, as in /*!40101 SET ... *&#47;).
 * Not to be confused with PassThroughStatement, the task that runs statements in pass-through
 * mode.
 */
public class PassThroughSqlStatement extends MysqlStatement {

	/**
	 * Creates the statement.
	 *
	 * @param comment the text of the comment, starting with ! and an optional version number
	 */
	public PassThroughSqlStatement(String comment) {
		super(null);
		this.text = comment == null ? "" : comment;
	}

	/**
	 * Returns the SQL of the executable comment: its text without the ! and the version
	 * number (the server version from which the text runs) that may follow it.
	 */
	@Override
	public String toSql() {
		String sql = text.startsWith("!") ? text.substring(1) : text;
		int i = 0;
		while (i < sql.length() && Character.isDigit(sql.charAt(i))) {
			i++;
		}
		return sql.substring(i).trim();
	}
}
