package ValdeRo;

/**
 * Reads the column list that ends a statement: an optional {@code (column [, ...])}, which becomes
 * the statement's columns (references by name), then the end of the statement.
 */
final class ColumnParser {

	private ColumnParser() {
	}

	/**
	 * Reads the column list of a statement, if there is one, and the end of the statement.
	 *
	 * @param statement the statement being read; its columns are set when the list is there
	 * @param stream the stream, standing after what the statement read
	 * @throws Exception if the list is not closed or text follows the statement
	 */
	public static void parse(ColumnDefault statement, TokenStream stream) throws Exception {
		Token token = stream.peek();
		if (token.type == TokenType.Open) {
			stream.next();
			ColumnDefinitions<Node> columns = new ColumnDefinitions<Node>();
			while (true) {
				Token name = stream.nextName();
				if (name.isEnd())
					throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", name.text, stream.position()));
				columns.add(new ReferenceNode(TableName.parse(name.text).getName()));
				Token next = stream.next();
				if (next.type == TokenType.Close)
					break;
				if (next.type != TokenType.Comma)
					throw stream.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", next.text, stream.position()));
			}
			statement.setColumns(columns);
			token = stream.peek();
		}
		if (!token.isEnd())
			throw stream.error(Messages.localize("Unexpected text '" + token.text + "' at the end of the statement."));
	}
}
