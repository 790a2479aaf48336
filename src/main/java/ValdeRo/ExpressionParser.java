package ValdeRo;

/**
 * Reads one expression from a token stream, where a dialect reads a construct of its own that
 * holds expressions (as MySQL's POSITION(substring IN string)). A literal, a parameter marker or
 * a (qualified) column name becomes its node; a longer expression is kept as its SQL text, as
 * the parser keeps it.
 */
public final class ExpressionParser {

	private ExpressionParser() {
	}

	/**
	 * Reads an expression: the tokens up to a closing parenthesis or comma at its own level, or
	 * the end of the statement (those are not read).
	 *
	 * @param stream the tokens, standing at the expression
	 * @param scope the scope the expression is read in (the table of its column names)
	 * @return the expression
	 * @throws Exception if no expression stands there
	 */
	public static Expression parseExpression(TokenStream stream, TableReference scope) throws Exception {
		String sql = stream.getSql();
		int depth = 0;
		int start = -1;
		int end = -1;
		int count = 0;
		Token first = null;
		while (true) {
			Token t = stream.peek();
			if (t.type == TokenType.End || (depth == 0 && (t.isEnd() || t.type == TokenType.Close || t.type == TokenType.Comma))) {
				break;
			}
			stream.next();
			if (t.type == TokenType.Comment) {
				continue;
			}
			if (t.type == TokenType.Open) {
				depth++;
			}
			else if (t.type == TokenType.Close) {
				depth--;
			}
			if (start < 0) {
				start = t.start;
				first = t;
			}
			end = t.end;
			count++;
		}
		if (first == null) {
			throw stream.error(Messages.localize("Expected an expression but found '" + stream.peek().text + "'."));
		}
		if (count == 1) {
			switch (first.type) {
			case Str:
				return new TypedLiteral(DataType.STRING, first.text);
			case Number:
				return new TypedLiteral(DataType.NUMBER, first.text);
			case Parameter:
			case Variable:
				return new TypedLiteral(first.text);
			case Identifier:
				if (first.matches("NULL")) {
					return TypedLiteral.nullLiteral();
				}
				return new ReferenceNode(scope == null ? null : scope.getTableName(), first.text);
			default:
				break;
			}
		}
		if (count == 3) {
			// a qualified column name: table.column
			TokenStream names = new TokenStream(sql.substring(start, end));
			Token table = names.next();
			Token dot = names.next();
			Token column = names.next();
			if (table.isName() && dot.type == TokenType.Dot && column.isName()) {
				return new ReferenceNode(table.text, column.text, null);
			}
		}
		return new Expression(sql.substring(start, end), null);
	}
}
