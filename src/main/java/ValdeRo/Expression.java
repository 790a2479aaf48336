package ValdeRo;

/**
 * The base of the expressions of a parsed statement: literals, column references, function
 * calls, operators and conditions (the predicates). It is a {@link ColumnDefault}, so a query
 * tree holds statements and expressions alike and the walkers cast between them.
 *
 * <p>An expression made with {@link #Expression(String, ElementNode)} is the text of an attribute
 * of a script element (as the code or message of a throw tag); {@link #evaluate(Visitor)} gives
 * its value.
 *
 * <p>The subclasses override what they know: a literal its value ({@link #getLiteral()}), a
 * constant {@link #isConstant()}, each one its SQL text ({@link #toSql()}).
 */
public class Expression extends ColumnDefault implements ExpressionNode {

	/** The text of the expression as written (SQL text, or the text of a script attribute). */
	private String text;

	/** The script element the expression belongs to, or null. */
	private ElementNode element;

	/** The expression as the parser first read it, before any rewrite, or null. */
	private Expression source;

	/**
	 * Creates an expression.
	 */
	public Expression() {
		super(null);
	}

	/**
	 * Creates the expression of an attribute of a script element.
	 *
	 * @param text the text of the attribute
	 * @param element the element that holds the attribute
	 */
	public Expression(String text, ElementNode element) {
		super(null);
		this.text = text;
		this.element = element;
	}

	/**
	 * Returns the text of the expression as written; by default its SQL text.
	 */
	public String getText() {
		return text != null ? text : toSql();
	}

	/**
	 * Sets the text of the expression as written.
	 */
	protected void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the script element the expression belongs to, or null.
	 */
	public ElementNode getElement() {
		return element;
	}

	/**
	 * Evaluates the expression in a running script. The attribute text is the value: a script
	 * attribute holds its value as written, and an empty attribute gives an empty string.
	 *
	 * @param visitor the visitor that runs the script
	 * @return the value of the expression
	 * @throws SqlException if the expression can not be evaluated
	 */
	public String evaluate(Visitor visitor) throws SqlException {
		String value = getText();
		return value == null ? "" : value;
	}

	/**
	 * Evaluates the expression against the current row of a result: a literal gives its Java
	 * value, a column reference the value of the column of that name in the row.
	 *
	 * @param context the context of the evaluation
	 * @param connection the result whose current row gives the values of the columns, or null
	 * @return the value, or null for SQL NULL
	 * @throws Exception if the expression can not be evaluated or the value not read
	 */
	public Object evaluate(AbstractAttributeContext context, Connection2 connection) throws Exception {
		if (isLiteral()) {
			return getRawValue();
		}
		if (this instanceof ReferenceNode && connection != null) {
			String name = ((ReferenceNode) this).getColumnName();
			ColumnInfo[] columns = connection.getColumns();
			for (int i = 0; columns != null && i < columns.length; i++) {
				if (columns[i] != null && columns[i].getName() != null && columns[i].getName().equalsIgnoreCase(name)) {
					return connection.getValueAt(i, columns[i].getDataType());
				}
			}
			throw new SqlException("42703", "The column [" + name + "] is not in the result.");
		}
		throw new SqlException("HY000", "The expression [" + getText() + "] can not be evaluated.");
	}

	/**
	 * Tells whether the expression has a value that does not depend on any row or parameter.
	 */
	public boolean isConstant() {
		return false;
	}

	/**
	 * Tells whether the expression is a literal.
	 */
	public boolean isLiteral() {
		return getLiteral() != null;
	}

	/**
	 * Returns the literal value of the expression, or null if it is not a literal.
	 */
	public LiteralValue getLiteral() {
		return null;
	}

	/**
	 * Returns the expression the item stands for: the expression itself (a node may wrap
	 * another).
	 */
	@Override
	public Expression getExpression() {
		return this;
	}

	/**
	 * Returns the value of the expression: the literal value of a literal, the value given to a
	 * column, the right operand of a comparison; null if it has none.
	 */
	public Expression getValue() {
		return getLiteral();
	}

	/**
	 * Returns the value as an int, for a numeric literal.
	 *
	 * @param defaultValue the value to return if the expression is no number
	 * @return the int value of the literal, or defaultValue
	 */
	public int getValue(int defaultValue) {
		LiteralValue literal = getLiteral();
		if (literal == null || literal.getDataType() != DataType.NUMBER) {
			return defaultValue;
		}
		try {
			return new java.math.BigDecimal(literal.getStringValue("").trim()).intValue();
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Returns the Java value of the literal (a String, a BigDecimal, a Boolean, ...), or null.
	 */
	public Object getRawValue() {
		LiteralValue literal = getLiteral();
		return literal == null ? null : literal.getObject();
	}

	/**
	 * Returns the text of the value of a literal.
	 *
	 * @param defaultValue the text to return if the expression is no literal or is NULL
	 * @return the text of the value, or defaultValue
	 */
	public String toText(String defaultValue) {
		LiteralValue literal = getLiteral();
		return literal == null ? defaultValue : literal.getStringValue(defaultValue);
	}

	/**
	 * Returns the text of the value of a literal (as toText).
	 *
	 * @param defaultValue the text to return if the expression is no literal or is NULL
	 * @return the text of the value, or defaultValue
	 */
	public String asString(String defaultValue) {
		return toText(defaultValue);
	}

	/**
	 * Tells whether the parser recorded the expression as it was first read.
	 */
	public boolean hasSource() {
		return source != null;
	}

	/**
	 * Returns the expression as the parser first read it, or this expression if none was
	 * recorded.
	 */
	public Expression getSource() {
		return source != null ? source : this;
	}

	/**
	 * Records the expression as the parser first read it.
	 */
	public void setSource(Expression source) {
		this.source = source;
	}

	/**
	 * Tells whether the expression is kept in the statement as written (a placeholder token is
	 * not).
	 */
	public boolean isPersistent() {
		return true;
	}

	/**
	 * Returns the category of the value the expression gives; by default not known.
	 */
	public ValueType getCategory() {
		return ValueType.defaultType();
	}

	/**
	 * Tells whether the expression gives a single value (a list of values does not).
	 */
	public boolean isSingleValued() {
		return true;
	}

	/**
	 * Returns the shape of the result of the expression: a list for an expression that gives
	 * no single value, else a single value.
	 */
	public ResultType getResultType() {
		return isSingleValued() ? ResultType.single() : ResultType.list();
	}

	/**
	 * Copies the parts of this expression into another one.
	 *
	 * @param target the expression to fill
	 */
	protected void applyTo(Expression target) {
		target.copyFrom(this);
	}

	/**
	 * Takes the parts of another expression.
	 *
	 * @param source the expression to copy
	 */
	protected void copyFrom(Expression source) {
		super.copyFrom(source);
		this.text = source.text;
		this.element = source.element;
		this.source = source.source;
	}

	/**
	 * Returns the SQL text of the expression (PostgreSQL syntax).
	 */
	public String toSql() {
		return text == null ? "" : text;
	}

	/**
	 * Returns the SQL text of the expression.
	 */
	@Override
	public String toString() {
		return toSql();
	}

	/**
	 * Returns the SQL text of an expression that may be null: written by the SqlGenerator in
	 * effect when one is writing (so that its hooks apply to the operands of a node), else by
	 * the expression.
	 */
	static String sqlOf(Expression e) {
		SqlGenerator generator = SqlGenerator.current();
		if (generator != null) {
			return generator.write(e);
		}
		return e == null ? "NULL" : e.toSql();
	}

	/**
	 * Quotes an identifier for PostgreSQL when it is not a plain name (letters, digits, _ and $).
	 */
	static String quoteName(String name) {
		if (name == null) {
			return "";
		}
		if (name.equals("*") || name.matches("[A-Za-z_][A-Za-z0-9_$]*")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
