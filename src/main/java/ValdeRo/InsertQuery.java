package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The INSERT of a statement as the bulk steps read it ({@link Element#getQuery()}): the target
 * (its name and the column list written after it) and the rows of its VALUES clause, each an
 * array of constants and parameter markers. Both are held by one {@link ValuesNode}, named as
 * the table is written in the statement.
 */
class InsertQuery
{
	private final ValuesNode insert;

	/**
	 * @param insert the INSERT with its columns and rows
	 */
	public InsertQuery(ValuesNode insert)
	{
		this.insert = insert;
	}

	/** Returns the target of the INSERT: getName() is the table, getColumns() the column list. */
	public ValuesNode getTable()
	{
		return insert;
	}

	/** Returns the VALUES of the INSERT: getRows() are its rows (empty for INSERT ... SELECT). */
	public Values getValues()
	{
		return new Values(insert);
	}

	/** The VALUES clause of the INSERT: its rows as the row matrix of the statement. */
	static final class Values
	{
		private final ValuesNode insert;

		Values(ValuesNode insert)
		{
			this.insert = insert;
		}

		/** Returns the rows, each an array of expressions (the statement's own list). */
		public ColumnDefinitions<Expression[]> getRows()
		{
			return insert.getRowMatrix();
		}
	}

	/**
	 * Reads the INSERT of a statement: INSERT INTO table [(column, ...)] VALUES (value, ...), ...
	 * A value is a string, a number, TRUE, FALSE, NULL or a parameter marker.
	 *
	 * @param statement the statement
	 * @throws SqlException when the statement is not an INSERT, or a value is an expression
	 */
	public static InsertQuery parse(QueryText statement)
	{
		if (statement == null || statement.getInsert() == null)
		{
			throw new SqlException("42601", "The statement is not an INSERT.");
		}
		ValuesNode insert = new ValuesNode(null, statement.getTable());
		List<Token> tokens = Token.tokenize(statement.getText());
		int i = 0;
		while (i < tokens.size() && !tokens.get(i).matches("INTO"))
			i++;
		i++;
		// the table name as written: names separated by dots; the node takes it as its name
		int first = i;
		while (i < tokens.size() && tokens.get(i).isName())
		{
			i++;
			if (i + 1 < tokens.size() && tokens.get(i).type == TokenType.Dot && tokens.get(i + 1).isName())
				i++;
			else
				break;
		}
		String text = statement.getText();
		if (i > first && tokens.get(i - 1).end <= text.length())
			insert.setName(text.substring(tokens.get(first).start, tokens.get(i - 1).end));
		else if (statement.getTable() != null)
			insert.setName(statement.getTable().getName());
		if (i < tokens.size() && tokens.get(i).type == TokenType.Open)
		{
			i++;
			while (i < tokens.size() && tokens.get(i).type != TokenType.Close)
			{
				Token t = tokens.get(i++);
				if (t.isName())
					insert.getColumns().add(new Node(t.text, null, true));
			}
			i++;
		}
		if (i >= tokens.size() || !tokens.get(i).matches("VALUES"))
			return new InsertQuery(insert);
		i++;
		while (i < tokens.size() && tokens.get(i).type == TokenType.Open)
		{
			i++;
			List<Expression> row = new ArrayList<Expression>();
			while (i < tokens.size() && tokens.get(i).type != TokenType.Close)
			{
				Token t = tokens.get(i++);
				if (t.type == TokenType.Comma)
					continue;
				boolean negative = t.type == TokenType.Operator && t.text.equals("-") && i < tokens.size() && tokens.get(i).type == TokenType.Number;
				if (negative)
					t = tokens.get(i++);
				row.add(toLiteral(t, negative));
			}
			i++;
			insert.addRow(row.toArray(new Expression[row.size()]));
			if (i < tokens.size() && tokens.get(i).type == TokenType.Comma)
				i++;
		}
		return new InsertQuery(insert);
	}

	private static TypedLiteral toLiteral(Token t, boolean negative)
	{
		switch (t.type)
		{
			case Str:
				return new TypedLiteral(DataType.STRING, t.text);
			case Number:
				return new TypedLiteral(DataType.NUMBER, negative ? "-" + t.text : t.text);
			case Parameter:
				return new TypedLiteral(t.text);
			case Identifier:
				if (!t.quoted && t.matches("NULL"))
					return TypedLiteral.nullLiteral();
				if (!t.quoted && (t.matches("TRUE") || t.matches("FALSE")))
					return new TypedLiteral(DataType.BOOLEAN, t.text);
				break;
			default:
				break;
		}
		throw new SqlException("0A000", "A bulk INSERT takes only constants and parameters in its VALUES, not: " + t.text);
	}
}
