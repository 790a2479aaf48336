package ValdeRo;

/**
 * A MySQL HELP statement: {@code HELP 'topic'}.
 */
public class HelpStatement extends MysqlStatement {

	private final String topic;

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing at HELP
	 * @param dialect the dialect that reads it
	 */
	public HelpStatement(TokenStream ts, MysqlTextVisitor dialect) throws Exception {
		super(dialect);
		ts.expect("HELP");
		topic = ts.peek().isEnd() ? "contents" : readName(ts, "a help topic");
		finish(ts, true);
	}

	/** Returns the topic asked for ("contents" when none is given). */
	public String getTopic() {
		return topic;
	}
}
