package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A node of a parsed JSON document: an object, an array or a value (see {@link ExprFinder}).
 * Its type is one of the node types of {@link JsonParserEngine} (OBJECT, ARRAY, STRING, NUMBER,
 * BOOLEAN, NULL).
 */
public class ExprNode {

	private final String name;
	private final Object value;

	/**
	 * Creates a node.
	 *
	 * @param name  the name of the member the node is, or null
	 * @param value the parsed value: a Map (object), a List (array), a String, a BigDecimal, a
	 *              Boolean or null
	 */
	public ExprNode(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	/** Returns the name of the member the node is, or null. */
	public String getName() {
		return name;
	}

	/** Returns the type of the node (JsonParserEngine.OBJECT, ARRAY, STRING, ...). */
	public int getType() {
		return value instanceof Map ? JsonParserEngine.OBJECT
				: value instanceof List ? JsonParserEngine.ARRAY
				: value instanceof String ? JsonParserEngine.STRING
				: value instanceof Boolean ? JsonParserEngine.BOOLEAN
				: value == null ? JsonParserEngine.NULL : JsonParserEngine.NUMBER;
	}

	/** Returns the number of members of an object or elements of an array; 0 for a value. */
	public int getChildCount() {
		return value instanceof Map ? ((Map<?, ?>) value).size() : value instanceof List ? ((List<?>) value).size() : 0;
	}

	/**
	 * Returns a member or an element by position (0 for the first).
	 *
	 * @param index the position
	 * @return the node, or null when there is none there
	 */
	public ExprNode getChild(int index) {
		if (index < 0 || index >= getChildCount()) {
			return null;
		}
		if (value instanceof List) {
			return new ExprNode(null, ((List<?>) value).get(index));
		}
		Map.Entry<?, ?> e = new ArrayList<Map.Entry<?, ?>>(((Map<?, ?>) value).entrySet()).get(index);
		return new ExprNode(String.valueOf(e.getKey()), e.getValue());
	}

	/**
	 * Returns a member of an object by name.
	 *
	 * @param member the name
	 * @return the node, or null when the node is no object or has no such member
	 */
	public ExprNode getChild(String member) {
		if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(member)) {
			return null;
		}
		return new ExprNode(member, ((Map<?, ?>) value).get(member));
	}

	/**
	 * Returns the value as text: a string as it is, a number or a boolean as written, null for
	 * null, an object or an array as JSON text.
	 */
	public String getValue() {
		if (value == null) {
			return null;
		}
		if (value instanceof Map || value instanceof List) {
			return DescribeEngine.toJson(value);
		}
		return value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).toPlainString() : value.toString();
	}

	/**
	 * Finds the node at a path below this one. The path is a list of steps separated by '.' or
	 * '/': a member name, {@code ['name']}, or a position {@code [n]}; a leading {@code $} or
	 * {@code /json} (the root) is skipped, and so are empty steps.
	 *
	 * @param path      the path
	 * @param firstIndex the position of the first element in [n] (0, or 1 as in XPath)
	 * @return the node, or null when the path leads nowhere
	 */
	public ExprNode find(String path, int firstIndex) {
		String p = path.trim();
		if (p.startsWith("$")) {
			p = p.substring(1);
		} else if (p.startsWith("/json")) {
			p = p.substring(5);
		}
		ExprNode node = this;
		int i = 0;
		int n = p.length();
		while (node != null && i < n) {
			char c = p.charAt(i);
			if (c == '.' || c == '/') {
				i++;
			} else if (c == '[') {
				int end = p.indexOf(']', i);
				if (end < 0) {
					return null;
				}
				String step = p.substring(i + 1, end).trim();
				i = end + 1;
				if (step.length() >= 2 && (step.charAt(0) == '\'' || step.charAt(0) == '"')) {
					node = node.getChild(step.substring(1, step.length() - 1));
				} else {
					try {
						node = node.value instanceof List ? node.getChild(Integer.parseInt(step) - firstIndex) : null;
					} catch (NumberFormatException e) {
						return null;
					}
				}
			} else {
				int end = i;
				while (end < n && ".[/".indexOf(p.charAt(end)) < 0) {
					end++;
				}
				node = node.getChild(p.substring(i, end));
				i = end;
			}
		}
		return node;
	}
}
