package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A CREATE DATABASE statement: {@code DATABASE [IF NOT EXISTS] name [option = 'value' [, ...]]},
 * read after the CREATE keyword; the options (as DBURL) in the order written.
 */
final class CreateDatabaseStatement extends QueryNode {

	private String databaseName;
	private boolean ifNotExists;
	private List<NameValuePair2> options = new ArrayList<NameValuePair2>();

	/**
	 * Reads the statement from a stream standing on DATABASE.
	 *
	 * @param stream the stream
	 * @throws Exception if the text is not a CREATE DATABASE statement
	 */
	public CreateDatabaseStatement(TokenStream stream) throws Exception {
		super(null);
		stream.expect("DATABASE");
		if (stream.peek().matches("IF")) {
			stream.next();
			stream.expect("NOT");
			stream.expect("EXISTS");
			ifNotExists = true;
		}
		Token token = stream.next();
		if (token.isEnd() || token.isUnknown())
			throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", token.text, stream.position()));
		databaseName = token.text;
		options = parseOptions(stream);
	}

	/**
	 * Reads the options that end a statement: {@code name [=] value}, separated by commas or
	 * spaces, up to the end of the statement.
	 *
	 * @param stream the stream, standing before the first option
	 * @return the options, in the order written
	 * @throws Exception if an option has no value
	 */
	static List<NameValuePair2> parseOptions(TokenStream stream) throws Exception {
		List<NameValuePair2> result = new ArrayList<NameValuePair2>();
		while (!stream.peek().isEnd()) {
			Token name = stream.next();
			if (name.type == TokenType.Comma)
				continue;
			stream.consume("=");
			Token value = stream.next();
			if (value.isEnd())
				throw stream.error(Messages.format("The option {0} has no value.", name.text));
			NameValuePair2 option = new NameValuePair2();
			option.name = name.text;
			option.value = value.text;
			result.add(option);
		}
		return result;
	}

	/** Returns the name of the database to create. */
	public String getDatabaseName() {
		return databaseName;
	}

	/** Tells whether the statement has IF NOT EXISTS. */
	public boolean isIfNotExists() {
		return ifNotExists;
	}

	/** Returns the number of options. */
	public int getOptionCount() {
		return options.size();
	}

	/**
	 * Returns an option.
	 *
	 * @param index its index, in the order written
	 */
	public NameValuePair2 getOption(int index) {
		return options.get(index);
	}

	@Override
	public Object clone() {
		CreateDatabaseStatement copy = (CreateDatabaseStatement) super.clone();
		copy.options = new ArrayList<NameValuePair2>(options);
		return copy;
	}
}
