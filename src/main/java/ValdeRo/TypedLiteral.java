package ValdeRo;

/**
 * A literal of a statement: a constant with its type (a {@link LiteralValue}), or a parameter
 * marker (? or a name starting with @, as "@p1") whose value the execution binds.
 */
public class TypedLiteral extends Expression {

	private final LiteralValue value;
	private final boolean parameter;

	/**
	 * Creates a constant.
	 *
	 * @param type the type of the constant
	 * @param text the text of the constant (a string without its quotes)
	 */
	public TypedLiteral(DataType type, String text) {
		this(new LiteralValue(type, text));
	}

	/**
	 * Creates a constant.
	 *
	 * @param value the value of the constant
	 */
	public TypedLiteral(LiteralValue value) {
		this.value = value == null ? LiteralValue.nullValue() : value;
		this.parameter = false;
	}

	/**
	 * Creates a parameter marker.
	 *
	 * @param marker the marker as written: ?, or a name starting with @ (as "@p1")
	 */
	public TypedLiteral(String marker) {
		this.value = new LiteralValue(DataType.STRING, marker);
		this.parameter = true;
	}

	/**
	 * Returns the NULL literal.
	 */
	public static TypedLiteral nullLiteral() {
		return new TypedLiteral(LiteralValue.nullValue());
	}

	/**
	 * Tells whether the literal is a parameter marker.
	 */
	public boolean isParameter() {
		return parameter;
	}

	/**
	 * Returns the value of the constant; for a parameter marker, the marker text as a string.
	 */
	@Override
	public LiteralValue getValue() {
		return value;
	}

	/**
	 * Returns the type of the constant (a parameter marker has the type of a string).
	 */
	public DataType getDataType() {
		return value.getDataType();
	}

	/**
	 * Returns the text of the literal as written: the marker of a parameter, the text of a
	 * constant (a string without its quotes), or NULL.
	 */
	@Override
	public String getText() {
		return value.getText();
	}

	@Override
	public LiteralValue getLiteral() {
		return value;
	}

	@Override
	public boolean isConstant() {
		return !parameter;
	}

	@Override
	public boolean isLiteral() {
		return !parameter;
	}

	/**
	 * Writes the literal in the given quoting style: a parameter named with its index (@p3,
	 * @3) as the style writes parameters, any other marker as written, a constant as SQL.
	 *
	 * @param quoting the quoting style
	 * @return the text of the literal
	 */
	public String render(Quoting quoting) {
		if (!parameter) {
			return value.toSql();
		}
		String marker = value.getText();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("@p?(\\d+)").matcher(marker);
		if (quoting != null && m.matches()) {
			return quoting.formatParameter(Integer.parseInt(m.group(1)));
		}
		return marker;
	}

	@Override
	public String toSql() {
		return parameter ? value.getText() : value.toSql();
	}
}
