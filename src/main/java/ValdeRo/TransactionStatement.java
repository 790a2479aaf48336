package ValdeRo;

/**
 * A MySQL statement that controls the transaction or the table locks: BEGIN [WORK], START
 * TRANSACTION [options], COMMIT [WORK] ..., ROLLBACK [WORK] [TO [SAVEPOINT] name], END, LOCK
 * TABLES ... and UNLOCK TABLES. It is read once its first word (START TRANSACTION: both words) is
 * read.
 */
public class TransactionStatement extends MysqlStatement {

	private final String action;
	private final String options;

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, its first word (or START TRANSACTION) just read
	 * @param dialect the dialect that reads it
	 */
	public TransactionStatement(TokenStream ts, MysqlTextVisitor dialect) throws Exception {
		super(dialect);
		Token word = ts.current();
		String w = word == null ? "" : word.text.toUpperCase();
		if (w.equals("TRANSACTION") || w.equals("BEGIN")) {
			action = "BEGIN";
		}
		else if (w.equals("END")) {
			action = "COMMIT";
		}
		else if (w.equals("COMMIT") || w.equals("ROLLBACK") || w.equals("LOCK") || w.equals("UNLOCK")) {
			action = w;
		}
		else {
			throw ts.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", word == null ? "" : word.text, ts.position()));
		}
		if (action.equals("LOCK") || action.equals("UNLOCK")) {
			if (!ts.consume("TABLES") && !ts.consume("TABLE")) {
				throw ts.error(Messages.format("Expected TABLES but found {0}.", ts.peek().text));
			}
		}
		else {
			ts.consume("WORK");
		}
		options = readRest(ts);
		if (action.equals("LOCK") && options.isEmpty()) {
			throw ts.error(Messages.localize("Expected the tables to lock."));
		}
		finish(ts, true);
	}

	/** Returns what the statement does: BEGIN, COMMIT, ROLLBACK, LOCK or UNLOCK. */
	public String getAction() {
		return action;
	}

	/**
	 * Returns the text after the statement's words: the options of START TRANSACTION, COMMIT or
	 * ROLLBACK (AND CHAIN, TO SAVEPOINT name ...), the tables of LOCK TABLES; empty when none.
	 */
	public String getOptions() {
		return options;
	}
}
