package ValdeRo;

/**
 * Reads the parts of the engine's own statements (CHECKCACHE ...) from a token stream: a table
 * name, a positional parameter, an expression (a literal, a parameter, a function call whose
 * arguments are such expressions or column names).
 */
public final class StatementParser {

	private StatementParser() {
	}

	/** Reads a table name (name, schema.name, ...), with no alias. */
	public static TableName parseTableName(TokenStream ts) throws Exception {
		return NodeParser.parseObjectName(ts, null);
	}

	/**
	 * Reads a positional parameter marker (?) and adds it to the parameters of the statement.
	 *
	 * @param ts the tokens, standing before the marker
	 * @param parameters the parameters of the statement
	 * @return the marker
	 */
	public static PositionParamNode parsePositionalParam(TokenStream ts, ColumnDefinitions<Expression> parameters) throws Exception {
		Token t = ts.next();
		if (t.type != TokenType.Parameter) {
			throw ts.error("Expected a parameter marker, found: " + t.text);
		}
		PositionParamNode p = new PositionParamNode(parameters.size());
		parameters.add(p);
		return p;
	}

	/**
	 * Reads an expression: a string or number literal, a parameter marker, a function call
	 * name(arguments...) or a CURRENT_... function without parentheses, or a column name.
	 *
	 * @param ts the tokens, standing before the expression
	 * @param statement the statement being read (its parameters get the markers)
	 */
	public static Expression parseExpression(TokenStream ts, QueryNode statement) throws Exception {
		Token t = ts.peek();
		if (t.type == TokenType.Parameter) {
			return parsePositionalParam(ts, statement.getParameters());
		}
		ts.next();
		if (t.type == TokenType.Str) {
			String text = t.text;
			if (text.length() >= 2 && text.charAt(0) == '\'' && text.charAt(text.length() - 1) == '\'') {
				text = text.substring(1, text.length() - 1).replace("''", "'");
			}
			return new TypedLiteral(DataType.STRING, text);
		}
		if (t.type == TokenType.Number) {
			return new TypedLiteral(DataType.NUMBER, t.text);
		}
		if (t.type != TokenType.Identifier) {
			throw ts.error("Invalid token: " + t.text);
		}
		if (ts.peek().type == TokenType.Open) {
			ts.next();
			ColumnDefinitions<Expression> arguments = new ColumnDefinitions<Expression>();
			if (ts.peek().type != TokenType.Close) {
				while (true) {
					arguments.add(parseExpression(ts, statement));
					Token sep = ts.next();
					if (sep.type == TokenType.Close) {
						break;
					}
					if (sep.type != TokenType.Comma) {
						throw ts.error("Invalid token: " + sep.text);
					}
				}
			} else {
				ts.next();
			}
			return new FunctionNode(t.text, arguments);
		}
		if (!t.quoted && t.text.toUpperCase().startsWith("CURRENT_")) {
			return new FunctionNode(t.text, new ColumnDefinitions<Expression>());
		}
		return new ColumnName(t.text);
	}
}
