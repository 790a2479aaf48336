package ValdeRo;

/**
 * The value of an attribute of a script element: text in which [name] stands for the value of
 * the variable of that name in the environment ([[ stands for a plain [).
 */
final class ValueExpression {

	/** The text of the attribute. */
	private final String text;

	/** The element of the attribute. */
	private final ElementNode element;

	/**
	 * Creates the value of an attribute.
	 *
	 * @param text the text of the attribute
	 * @param element the element of the attribute
	 */
	ValueExpression(String text, ElementNode element) {
		this.text = text == null ? "" : text;
		this.element = element;
	}

	/**
	 * Returns the element of the attribute.
	 */
	ElementNode getElement() {
		return element;
	}

	/**
	 * Returns the value: the text with each [name] replaced by the variable's value.
	 *
	 * @param visitor the visitor running the script
	 * @throws SqlException if a [ is not closed or names an unknown variable
	 */
	String evaluate(Visitor visitor) throws SqlException {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c != '[') {
				sb.append(c);
				i++;
				continue;
			}
			if (i + 1 < text.length() && text.charAt(i + 1) == '[') {
				sb.append('[');
				i += 2;
				continue;
			}
			int end = text.indexOf(']', i);
			if (end < 0) {
				throw new SqlException("42601", "Unclosed [ in the value '" + text + "'.");
			}
			String name = text.substring(i + 1, end).trim();
			String value = visitor.environment.variables.get(name);
			if (value == null) {
				throw new SqlException("42704", "Unknown variable [" + name + "] in the value '" + text + "'.");
			}
			sb.append(value);
			i = end + 1;
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return text;
	}
}
