package ValdeRo;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * An item of a select list that the driver computes itself: a call of a function of the
 * {@link FunctionTable} whose arguments are literals (strings, numbers, NULL, TRUE, FALSE),
 * columns of the candidate rows or calls of such functions, with its alias. The parser keeps such
 * an item as its text; this reads the text and evaluates the calls through the function classes.
 */
public class LocalExpression {

	private final FunctionTable functions;
	private final ColumnMapping columns;
	private List<Token> tokens;
	private int position;
	private Part root;
	private String label;

	private LocalExpression(FunctionTable functions, ColumnMapping columns) {
		this.functions = functions;
		this.columns = columns;
	}

	/**
	 * Reads an item of a select list.
	 *
	 * @param text      the text of the item, with its alias if any
	 * @param functions the functions the driver evaluates
	 * @param columns   the columns of the candidate rows
	 * @return the item, or null when it is not a call of functions the driver evaluates (over
	 *         literals and columns)
	 */
	public static LocalExpression parse(String text, FunctionTable functions, ColumnMapping columns) {
		if (text == null) {
			return null;
		}
		LocalExpression e = new LocalExpression(functions, columns);
		try {
			e.tokens = new ArrayList<Token>();
			for (Token t : Token.tokenize(text)) {
				if (t.type != TokenType.Comment) {
					e.tokens.add(t);
				}
			}
			e.root = e.readExpression();
			if (!(e.root instanceof Call)) {
				return null;
			}
			Token next = e.peek();
			if (next.type == TokenType.Identifier && next.matches("AS")) {
				e.position++;
				next = e.peek();
			}
			if (next.type == TokenType.Identifier) {
				e.label = next.text;
				e.position++;
			}
			if (e.peek().type != TokenType.End) {
				return null;
			}
			if (e.label == null) {
				e.label = ((Call) e.root).function.getName();
			}
			return e;
		} catch (Exception ex) {
			return null;
		}
	}

	/** Returns the name of the result column: the alias, or the name of the function. */
	public String getLabel() {
		return label;
	}

	/** Returns the SQL type (java.sql.Types) of the result. */
	public int getType() {
		int type = ((Call) root).function.getType();
		return type == -99 ? Types.OTHER : type;
	}

	/**
	 * Evaluates the item on a row.
	 *
	 * @param row    the row functions are evaluated on
	 * @param source the candidate rows, standing on the current row (not read when the item uses
	 *               no column)
	 * @return the value
	 * @throws Exception the error of a function (a wrong number of arguments, a value it cannot
	 *                   convert)
	 */
	public Object evaluate(RowSource2 row, Connection2 source) throws Exception {
		return root.evaluate(row, source);
	}

	// ------------------------------------------------------------------ reading

	private Token peek() {
		return tokens.get(Math.min(position, tokens.size() - 1));
	}

	private Token next() {
		Token t = peek();
		position++;
		return t;
	}

	private Part readExpression() throws SqlException {
		Token t = next();
		switch (t.type) {
		case Str:
			return new Constant(t.text);
		case Number:
			return new Constant(new BigDecimal(t.text));
		case Operator:
			if ("-".equals(t.text) && peek().type == TokenType.Number) {
				return new Constant(new BigDecimal(next().text).negate());
			}
			break;
		case Identifier:
			if (!t.quoted && peek().type == TokenType.Open) {
				return readCall(t.text);
			}
			if (!t.quoted && t.matches("NULL")) {
				return new Constant(null);
			}
			if (!t.quoted && (t.matches("TRUE") || t.matches("FALSE"))) {
				return new Constant(Boolean.valueOf(t.text));
			}
			StringBuilder name = new StringBuilder(t.text);
			while (peek().type == TokenType.Dot) {
				position++;
				name.append('.').append(next().text);
			}
			int index = columns == null ? -1 : columns.indexOf(name.toString());
			if (index >= 0) {
				return new Column(index);
			}
			break;
		default:
			break;
		}
		throw new SqlException("HY000", "The driver does not compute [" + t.text + "].");
	}

	private Part readCall(String name) throws SqlException {
		position++; // (
		List<Part> args = new ArrayList<Part>();
		if (peek().type == TokenType.Close) {
			position++;
		} else {
			while (true) {
				args.add(readExpression());
				Token t = next();
				if (t.type == TokenType.Close) {
					break;
				}
				if (t.type != TokenType.Comma) {
					throw new SqlException("HY000", "The driver does not compute [" + t.text + "].");
				}
			}
		}
		FunctionBase function = functions.find(name, args.size());
		if (function == null) {
			throw new SqlException("HY000", "The driver does not compute the function " + name + ".");
		}
		return new Call(function, args.toArray(new Part[args.size()]));
	}

	// ------------------------------------------------------------------ the tree

	private interface Part {
		Object evaluate(RowSource2 row, Connection2 source) throws Exception;
	}

	private static final class Constant implements Part {
		private final Object value;

		Constant(Object value) {
			this.value = value;
		}

		@Override
		public Object evaluate(RowSource2 row, Connection2 source) {
			return value;
		}
	}

	private static final class Column implements Part {
		private final int index;

		Column(int index) {
			this.index = index;
		}

		@Override
		public Object evaluate(RowSource2 row, Connection2 source) throws Exception {
			return source.getValue(index);
		}
	}

	private static final class Call implements Part {
		private final FunctionBase function;
		private final Part[] args;

		Call(FunctionBase function, Part[] args) {
			this.function = function;
			this.args = args;
		}

		@Override
		public Object evaluate(RowSource2 row, Connection2 source) throws Exception {
			Object[] values = new Object[args.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = args[i].evaluate(row, source);
			}
			return function.evaluate(row, values);
		}
	}
}
