package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * A MySQL SET statement: its assignments, each a variable and the expression it gets, with the
 * scope of the variable (GLOBAL, SESSION, or USER for a user variable @name). SET NAMES and SET
 * CHARACTER SET set the variable NAMES or CHARACTER SET; SET [scope] TRANSACTION ... sets the
 * variable TRANSACTION to the text of its options.
 */
public class SetStatement extends MysqlStatement {

	/** The scope of a user variable (@name). */
	public static final String USER_SCOPE = "USER";

	private final List<NameValuePair2> assignments = new ArrayList<NameValuePair2>();
	private final List<String> scopes = new ArrayList<String>();

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing at SET (or at the first variable when SET is left out, as in
	 *           the MySQL statement {@code @a := 1})
	 * @param dialect the dialect that reads it
	 */
	public SetStatement(TokenStream ts, MysqlTextVisitor dialect) throws Exception {
		super(dialect);
		ts.consume("SET");
		String statementScope = "SESSION";
		do {
			String scope = statementScope;
			if (ts.peek().matches("GLOBAL") || ts.peek().matches("SESSION") || ts.peek().matches("LOCAL")
					|| ts.peek().matches("PERSIST")) {
				scope = ts.next().text.toUpperCase();
				if (scope.equals("LOCAL")) {
					scope = "SESSION";
				}
				if (assignments.isEmpty()) {
					statementScope = scope;
				}
			}
			Token token = ts.next();
			String name;
			Expression value;
			if (token.matches("NAMES") && !token.quoted) {
				name = "NAMES";
				value = new TypedLiteral(DataType.STRING, readName(ts, "a character set"));
				if (ts.consume("COLLATE")) {
					add("collation_connection", scope, new TypedLiteral(DataType.STRING, readName(ts, "a collation")));
				}
			}
			else if ((token.matches("CHARACTER") && ts.consume("SET")) || (token.matches("CHARSET") && !token.quoted)) {
				name = "CHARACTER SET";
				value = new TypedLiteral(DataType.STRING, readName(ts, "a character set"));
			}
			else if (token.matches("TRANSACTION") && !token.quoted) {
				add("TRANSACTION", scope, new Expression(readRest(ts), null));
				break;
			}
			else {
				if (token.type == TokenType.Variable && token.text.startsWith("@@")) {
					name = token.text.substring(2);
					if ((name.equalsIgnoreCase("GLOBAL") || name.equalsIgnoreCase("SESSION") || name.equalsIgnoreCase("LOCAL"))
							&& ts.consume(".")) {
						scope = name.equalsIgnoreCase("GLOBAL") ? "GLOBAL" : "SESSION";
						name = readName(ts, "a variable name");
					}
				}
				else if (token.type == TokenType.Variable) {
					name = token.text;
					scope = USER_SCOPE;
				}
				else if (token.isName()) {
					name = token.text;
				}
				else {
					throw ts.error(Messages.format("Expected a variable name but found {0}.", token.text));
				}
				Token op = ts.next();
				if (!op.text.equals("=") && !op.text.equals(":=")) {
					throw ts.error(Messages.format("Expected = but found {0}.", op.text));
				}
				value = ExpressionParser.parseExpression(ts, new TableReference(dialect));
			}
			add(name, scope, value);
		}
		while (ts.consume(","));
		finish(ts, true);
	}

	private void add(String name, String scope, Expression value) {
		NameValuePair2 assignment = new NameValuePair2();
		assignment.name = name;
		assignment.value = value;
		assignments.add(assignment);
		scopes.add(scope);
	}

	/** Returns the assignments: each the name of a variable and its value (an Expression). */
	public List<NameValuePair2> getAssignments() {
		return assignments;
	}

	/**
	 * Returns the scope of an assignment: GLOBAL, SESSION or USER (a user variable).
	 *
	 * @param index the index of the assignment
	 */
	public String getScope(int index) {
		return scopes.get(index);
	}
}
