/*
 * Dialect hook for a SQL parser: visitExpression and visitStatement peek at the next token and
 * either consume a dialect-specific construct or return null so the caller falls back to generic
 * handling. Expressions cover @@ system variables, turned into a MYSQL_SYSTEM_VARIABLE call
 * carrying name and scope, and POSITION(literal IN expr). Statements are chosen by the leading
 * keyword, with a one-token lookahead for CREATE, DROP and ALTER. statementToString renders three
 * statement kinds through their builders and leaves the rest to the base class.
 */
package ValdeRo;

public final class MysqlTextVisitor extends SqlTextVisitor {

	/**
	 * Lazily created shared instance, also handed to the nested expression parser inside POSITION.
	 */
	private static MysqlTextVisitor instance = null;

	public static SqlTextVisitor getInstance() {
		if (instance == null) {
			instance = new MysqlTextVisitor();
		}

		return instance;
	}

	/**
	 * Parses MySQL system variables (@@name) and POSITION(... IN ...) expressions.
	 */
	@Override
	public Expression visitExpression(TokenStream stream) throws Exception {
		Token token = stream.peek();
		String text = token.text;

		if (token.isVariable() && text.startsWith("@@")) {
			stream.next();

			String name;
			// Scope defaults to GLOBAL when the token is not @@SESSION or @@GLOBAL; otherwise the
			// text after @@ becomes the scope and the name is the token after the one expected via
			// Token.SESSION.
			String source = "GLOBAL";

			if (token.matches("@@SESSION") || token.matches("@@GLOBAL")) {
				source = text.substring(2);
				stream.expect(Token.SESSION.text);
				name = stream.next().text;
			}
			else {
				name = text.substring(2);
			}

			VectorType<Expression> args = new VectorType<Expression>();
			args.add(new TypedLiteral(DataType.STRING, name));
			args.add(new TypedLiteral(DataType.STRING, source));

			return new FunctionCall("MYSQL_SYSTEM_VARIABLE", token.text, args);
		}
		else if (token.matches("POSITION") && token.type == TokenType.Identifier) {
			int mark = -1;
			Token next;
			VectorType<Expression> args = new VectorType<Expression>();

			// Each null return below first resets to this mark, so the stream is back at POSITION
			// with nothing consumed.
			mark = stream.mark();
			stream.next();

			// must open paren
			if (stream.peek().type != TokenType.Open) {
				stream.reset(mark);
				return null;
			}

			stream.next();

			// must be literal
			next = stream.peek();

			// Only a string or number literal may come before IN; any other token abandons the
			// match.
			if (next.type == TokenType.Str) {
				args.add(new TypedLiteral(DataType.STRING, next.text));
			}
			else if (next.type == TokenType.Number) {
				args.add(new TypedLiteral(DataType.NUMBER, next.text));
			}
			else {
				stream.reset(mark);
				return null;
			}

			stream.next();

			// expect IN
			next = stream.peek();

			if (!next.matches("IN") || !(next.type == TokenType.Identifier)) {
				stream.reset(mark);
				return null;
			}

			stream.next();

			// expression
			args.add(ExpressionParser.parseExpression(stream, new TableReference(MysqlTextVisitor.getInstance())));

			// require close paren
			if (stream.peek().type != TokenType.Close) {
				stream.reset(mark);
				return null;
			}

			stream.next();

			return new FunctionCall(text, args);
		}

		return null;
	}

	@Override
	public ColumnDefault visitStatement(TokenStream stream) throws Exception {
		ColumnDefault statement = null;
		Token token = stream.peek();

		// Any token starting with @ is treated as a variable assignment, which includes @@ names.
		if (token.text.startsWith("@")) {
			statement = new VariableAssignmentStatement(stream, this);
		}
		else if (token.matches("SHOW")) {
			statement = new ShowStatement(stream, this);
		}
		else if (token.matches("DESCRIBE") || (token.matches("DESC")) || token.matches("EXPLAIN")) {
			statement = new DescribeStatement(stream, this);
		}
		else if (token.matches("SET")) {
			statement = new SetStatement(stream, this);
		}
		else if (token.matches("USE")) {
			statement = new UseStatement(stream, this);
		}
		else if (token.matches("HELP")) {
			statement = new HelpStatement(stream, this);
		}
		else if (token.matches("CREATE")) {
			// The second token decides the statement; unrecognised forms restore the mark and
			// return null.
			int mark = stream.mark();
			stream.next();
			Token next = stream.peek();
			
			if (next.matches("USER")) {
				stream.reset(mark);
				// Rewind, then consume CREATE via expect, so the statement parser starts at the
				// keyword after it.
				stream.expect("CREATE");
				statement = new CreateUserStatement(stream);
			}
			else if (next.matches("DATABASE")) {
				stream.reset(mark);
				stream.expect("CREATE");
				statement = new CreateDatabaseStatement(stream);
			}
			else {
				stream.reset(mark);
			}
		}
		else if (token.matches("DROP")) {
			int mark = stream.mark();
			stream.next();
			Token next = stream.peek();
			
			if (next.matches("DATABASE") || next.matches("USER")) {
				stream.reset(mark);
				stream.expect("DROP");
				statement = new DropStatement(stream);
			}
			else {
				stream.reset(mark);
			}
		}
		else if (token.matches("ALTER")) {
			int mark = stream.mark();
			stream.next();
			Token next = stream.peek();
			
			if (next.matches("DATABASE") || next.matches("USER")) {
				stream.reset(mark);
				stream.expect("ALTER");
				statement = new AlterStatement(stream);
			}
			else {
				stream.reset(mark);
			}
		}
		else if (token.matches("GRANT")) {
			// GRANT and REVOKE parsers get the stream already past their keyword, unlike SET or
			// SHOW, which get it at the keyword.
			stream.next();
			statement = new GrantStatement(stream);
		}
		else if (token.matches("REVOKE")) {
			stream.next();
			statement = new RevokeStatement(stream);
		}
		else if (isExecutableComment(token)) {
			statement = new PassThroughSqlStatement(token.text);
		}
		else if (token.matches("LOCK") || token.matches("COMMIT") || token.matches("ROLLBACK") || token.matches("UNLOCK") || token.matches("BEGIN")
				|| token.matches("END")) {
			stream.next();
			statement = new TransactionStatement(stream, this);
		}
		else if (token.is("START")) {
			// Two tokens are skipped: START and the word after it.
			stream.next();
			stream.next();
			statement = new TransactionStatement(stream, this);
		}
		else if (token.matches("UPDATE")) {
			statement = new UpdateStatement(stream, this);

			// The check runs after UpdateStatement has parsed, so LIMIT here is the next unparsed
			// token.
			if (stream.peek().matches("LIMIT")) {
				// LIMIT not supported on UPDATE
				throw ErrorFactory.create(new ErrorBuilder(ErrorMessages.message("The LIMIT clause for UPDATE is not supported.")));
			}
		}
		else if (token.matches("DELETE")) {
			statement = new DeleteStatement2(stream, this);

			// A trailing LIMIT and the single token after it are consumed and dropped, so the
			// limit value does not reach the statement.
			if (stream.peek().matches("LIMIT")) {
				stream.next();
				stream.next();
			}
		}

		return statement;
	}

	@Override
	public String statementToString(ColumnDefault statement) throws Exception {
		if (statement instanceof CreateDatabaseStatement) {
			CreateDatabaseBuilder builder = new CreateDatabaseBuilder();
			builder.setOwner(statement);
			return builder.toSql();
		}
		else if (statement instanceof CreateUserStatement) {
			CreateUserBuilder builder = new CreateUserBuilder();
			builder.setOwner(statement);
			return builder.toSql();
		}
		else if (statement instanceof AlterStatement) {
			AlterStatementBuilder builder = new AlterStatementBuilder();
			builder.setOwner(statement);
			return builder.toSql();
		}
		
		return super.statementToString(statement);
	}

	private boolean isExecutableComment(Token token) {
		return token.type == TokenType.Comment && token.text.startsWith("!");
	}

}
