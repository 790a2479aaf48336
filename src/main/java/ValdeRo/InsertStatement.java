package ValdeRo;

/**
 * An INSERT that the engine builds itself (not parsed): the table, the columns and the values
 * it sets, as a {@link ValuesNode}.
 */
public class InsertStatement extends ValuesNode {

	/**
	 * Creates an INSERT with no table yet.
	 *
	 * @param escaper the dialect of the statement, or null
	 */
	public InsertStatement(SqlEscaper escaper) {
		super(escaper, null);
	}
}
