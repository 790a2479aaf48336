package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the parts of DDL statements (CREATE TABLE, ALTER TABLE) for the dialects:
 * names, data types, column definitions, and the functions a dialect writes its own way.
 */
final class DdlHelper {

	/** The words that start the next option of a column definition. */
	private static final String[] OPTION_WORDS = { "NOT", "NULL", "PRIMARY", "UNIQUE", "CHECK", "REFERENCES",
			"CONSTRAINT", "DEFAULT", "GENERATED", "AUTO_INCREMENT", "AUTOINCREMENT", "IDENTITY", "COLLATE" };

	private DdlHelper() {
	}

	/**
	 * Returns the name an identifier token stands for in the dialect (a dialect may fold the case
	 * of unquoted names).
	 *
	 * @param token the token
	 * @param dialect the dialect, or null for the name as written
	 * @return the name
	 * @throws Exception if the token is no name
	 */
	static String identifierName(Token token, SqlEscaper dialect) throws Exception {
		if (token == null || token.type != TokenType.Identifier) {
			throw Errors.create("Expected a name but found [" + (token == null ? "" : token.text) + "].");
		}
		String name = dialect == null ? null : dialect.columnName(token);
		return name != null ? name : token.text;
	}

	/**
	 * Writes a data type with its length and scale: type(length[,scale]).
	 *
	 * @param type the name of the type
	 * @param length the length (or precision), or null/empty if none
	 * @param scale the scale, or null/empty if none
	 * @return the data type as SQL
	 */
	static String formatDataType(String type, String length, String scale) {
		if (StringUtil.isEmpty(length) || type == null || type.indexOf('(') >= 0) {
			return type;
		}
		StringBuilder sb = new StringBuilder(type).append('(').append(length.trim());
		if (!StringUtil.isEmpty(scale)) {
			sb.append(',').append(scale.trim());
		}
		return sb.append(')').toString();
	}

	/**
	 * Writes a function call the way PostgreSQL writes it: NEGATE(x) as -(x), any other
	 * function as name(arguments).
	 *
	 * @param fn the call
	 * @param query the writer of the arguments
	 * @return the SQL text of the call
	 */
	static String formatFunction(FunctionCall fn, Query query) {
		ColumnDefinitions<Expression> args = fn.getArguments();
		if (StringUtil.equalsIgnoreCase(fn.getName(), "NEGATE") && args != null && args.size() == 1) {
			return "-(" + query.translate(args.get(0)) + ")";
		}
		StringBuilder sb = new StringBuilder(fn.getName()).append('(');
		for (int i = 0; args != null && i < args.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(query.translate(args.get(i)));
		}
		return sb.append(')').toString();
	}

	/**
	 * Reads a data type: its name (DOUBLE PRECISION, CHARACTER VARYING and TIME[STAMP] WITH[OUT]
	 * TIME ZONE take several words), its arguments in parentheses, and [] for an array.
	 *
	 * @param tokens the tokens, standing before the type
	 * @param defaultName the type to return when no type comes next, or null to fail then
	 * @return the type
	 * @throws Exception if no type comes next
	 */
	static DataTypeSpec parseDataType(TokenStream tokens, String defaultName) throws Exception {
		Token token = tokens.peek();
		if (token.type != TokenType.Identifier || isOptionWord(token)) {
			if (defaultName != null) {
				return new DataTypeSpec(defaultName, null);
			}
			throw tokens.error(Errors.message("Expected a data type."));
		}
		tokens.next();
		String name = token.text;
		if (token.matches("DOUBLE") && tokens.peek().matches("PRECISION")) {
			name = name + " " + tokens.next().text;
		}
		else if ((token.matches("CHARACTER") || token.matches("CHAR") || token.matches("BIT") || token.matches("NATIONAL"))
				&& tokens.peek().matches("VARYING")) {
			name = name + " " + tokens.next().text;
		}
		List<String> args = new ArrayList<String>();
		if (tokens.peek().type == TokenType.Open) {
			tokens.next();
			StringBuilder arg = new StringBuilder();
			while (!tokens.isEnd() && tokens.peek().type != TokenType.Close) {
				Token t = tokens.next();
				if (t.type == TokenType.Comma) {
					args.add(arg.toString());
					arg.setLength(0);
				}
				else {
					arg.append(t.text);
				}
			}
			tokens.expect(")");
			args.add(arg.toString());
		}
		if ((token.matches("TIMESTAMP") || token.matches("TIME"))
				&& (tokens.peek().matches("WITH") || tokens.peek().matches("WITHOUT"))) {
			name = name + " " + tokens.next().text.toUpperCase();
			tokens.expect("TIME");
			tokens.expect("ZONE");
			name = name + " TIME ZONE";
		}
		Token next = tokens.peek();
		if (next.type == TokenType.Identifier && next.quoted && "[".equals(next.openQuote)) {
			tokens.next();
			name = name + "[" + (next.text == null ? "" : next.text) + "]";
		}
		return new DataTypeSpec(name, args.toArray(new String[0]));
	}

	/**
	 * Reads a column definition: name type [NOT NULL | NULL | PRIMARY KEY | UNIQUE | DEFAULT expr
	 * | AUTO_INCREMENT | GENERATED ... AS IDENTITY ...], up to the comma or parenthesis that ends
	 * it. The first argument of the type goes to {@link ColumnType#label} and the second to
	 * {@link ColumnType#defaultValue}; the DEFAULT expression to {@link ColumnType#comment}, as
	 * written; an auto increment column gets its marker in {@link ColumnType#description}.
	 *
	 * @param tokens the tokens, standing before the name of the column
	 * @param column the column to fill, or null for a new one
	 * @param dialect the dialect of the statement
	 * @return the column
	 * @throws Exception if the definition can not be read
	 */
	static ColumnType parseColumnDefinition(TokenStream tokens, ColumnType column, SqlEscaper dialect) throws Exception {
		ColumnType c = column != null ? column : new ColumnType();
		c.name = identifierName(tokens.next(), dialect);
		DataTypeSpec type = parseDataType(tokens, null);
		c.sqlType = type.getName();
		String[] args = type.getArguments();
		if (args.length >= 1) {
			c.label = args[0];
			c.lengthSpec = args[0];
		}
		if (args.length >= 2) {
			c.defaultValue = args[1];
			c.scaleSpec = args[1];
		}
		String sql = tokens.getSql();
		while (!atEndOfDefinition(tokens)) {
			Token token = tokens.next();
			if (token.matches("NOT")) {
				tokens.expect("NULL");
				c.nullable = false;
			}
			else if (token.matches("NULL")) {
				c.nullable = true;
			}
			else if (token.matches("PRIMARY")) {
				tokens.expect("KEY");
				c.primaryKey = true;
				c.nullable = false;
			}
			else if (token.matches("DEFAULT")) {
				int start = tokens.peek().start;
				int end = start;
				int depth = 0;
				while (!tokens.isEnd()) {
					Token t = tokens.peek();
					if (depth == 0 && (t.type == TokenType.Comma || t.type == TokenType.Close || isOptionWord(t))) {
						break;
					}
					if (t.type == TokenType.Open) {
						depth++;
					}
					else if (t.type == TokenType.Close) {
						depth--;
					}
					tokens.next();
					end = t.end;
				}
				c.comment = sql.substring(start, end).trim();
			}
			else if (token.matches("AUTO_INCREMENT") || token.matches("AUTOINCREMENT") || token.matches("IDENTITY")) {
				markAutoIncrement(c, token.text.toUpperCase());
				if (tokens.peek().type == TokenType.Open) {
					skipParenthesized(tokens);
				}
			}
			else if (token.matches("GENERATED")) {
				// GENERATED {ALWAYS | BY DEFAULT} AS IDENTITY [(options)]
				while (!atEndOfDefinition(tokens) && !tokens.peek().matches("IDENTITY")) {
					if (tokens.peek().type == TokenType.Open) {
						skipParenthesized(tokens);
					}
					else {
						tokens.next();
					}
				}
				if (tokens.peek().matches("IDENTITY")) {
					tokens.next();
					markAutoIncrement(c, "IDENTITY");
					if (tokens.peek().type == TokenType.Open) {
						skipParenthesized(tokens);
					}
				}
			}
			else if (token.type == TokenType.Open) {
				tokens.reset(token.start);
				skipParenthesized(tokens);
			}
		}
		return c;
	}

	private static void markAutoIncrement(ColumnType c, String marker) {
		c.autoIncrement = true;
		c.description = marker;
	}

	/** Reads a parenthesized part with its nested parentheses. */
	private static void skipParenthesized(TokenStream tokens) throws Exception {
		int depth = 0;
		do {
			Token t = tokens.next();
			if (t.type == TokenType.Open) {
				depth++;
			}
			else if (t.type == TokenType.Close) {
				depth--;
			}
		}
		while (depth > 0 && !tokens.isEnd());
	}

	/** Tells whether the tokens stand at the comma, parenthesis or end that ends a definition. */
	private static boolean atEndOfDefinition(TokenStream tokens) throws Exception {
		if (tokens.isEnd()) {
			return true;
		}
		Token t = tokens.peek();
		return t.type == TokenType.Comma || t.type == TokenType.Close || t.type == TokenType.Semicolon;
	}

	private static boolean isOptionWord(Token token) {
		for (String word : OPTION_WORDS) {
			if (token.matches(word)) {
				return true;
			}
		}
		return false;
	}
}
