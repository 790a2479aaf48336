package ValdeRo;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Evaluates the functions that the driver computes itself over the documents the data source
 * returns (JsonFunctionStatement.jsonFunctionNames):
 * <ul>
 * <li>JSON_EXTRACT(json, path): the value at the path; a string as it is, a number or a boolean as
 * its text, an object or an array as JSON text; several values (a [*] in the path) as a JSON
 * array;</li>
 * <li>JSON_COUNT(json, path): the number of elements of the array at the path (the number of
 * values the path selects, when it is no array);</li>
 * <li>JSON_SUM, JSON_AVG, JSON_MIN, JSON_MAX(json, path): the sum, mean, least and greatest of the
 * numbers at the path (the elements of an array there); null when there are none;</li>
 * <li>XML_EXTRACT(xml, xpath): the text that the XPath expression selects;</li>
 * <li>EXPR(value): the value as it is.</li>
 * </ul>
 * A path is written $ then .name, ['name'], [n] or [*] steps. A null document gives null.
 */
public class DescribeEngine
{
	/**
	 * Evaluates a function over its argument values.
	 *
	 * @param function the name of the function (any case)
	 * @param args the values of the arguments
	 * @return the value
	 * @throws SqlException for an unknown function, a wrong number of arguments, a document or a
	 *             path that cannot be read
	 */
	public Object evaluate(String function, Object[] args) throws Exception
	{
		String name = function == null ? "" : function.toUpperCase(Locale.ROOT);
		if (name.equals("EXPR"))
		{
			checkArgs(name, args, 1);
			return args[0];
		}
		if (!VirtualTable.isVirtualFunction(name))
		{
			throw new SqlException("HY000", "The function [" + function + "] is not evaluated by the driver.");
		}
		checkArgs(name, args, 2);
		if (args[0] == null || args[1] == null)
		{
			return null;
		}
		String document = args[0] instanceof byte[] ? new String((byte[]) args[0], "UTF-8") : String.valueOf(args[0]);
		String path = String.valueOf(args[1]);
		if (name.equals("XML_EXTRACT"))
		{
			return xmlExtract(document, path);
		}
		List<Object> values = select(new JsonParser(document).parseDocument(), path);
		if (name.equals("JSON_EXTRACT"))
		{
			if (values.isEmpty())
			{
				return null;
			}
			return values.size() == 1 ? text(values.get(0)) : toJson(values);
		}
		if (values.size() == 1 && values.get(0) instanceof List)
		{
			values = asList(values.get(0));
		}
		if (name.equals("JSON_COUNT"))
		{
			return Integer.valueOf(values.size());
		}
		return aggregate(name, values);
	}

	private static void checkArgs(String name, Object[] args, int count) throws SqlException
	{
		if (args == null || args.length != count)
		{
			throw new SqlException("HY000", "The function " + name + " takes " + count + " argument" + (count == 1 ? "" : "s")
					+ ", not " + (args == null ? 0 : args.length) + ".");
		}
	}

	private static Object aggregate(String name, List<Object> values)
	{
		BigDecimal result = null;
		int count = 0;
		for (Object value : values)
		{
			BigDecimal number = value instanceof BigDecimal ? (BigDecimal) value : null;
			if (number == null && value instanceof String)
			{
				try
				{
					number = new BigDecimal(((String) value).trim());
				}
				catch (NumberFormatException e)
				{
					number = null;
				}
			}
			if (number == null)
			{
				continue;
			}
			count++;
			if (result == null)
			{
				result = number;
			}
			else if (name.equals("JSON_MIN"))
			{
				result = result.min(number);
			}
			else if (name.equals("JSON_MAX"))
			{
				result = result.max(number);
			}
			else
			{
				result = result.add(number);
			}
		}
		if (result != null && name.equals("JSON_AVG"))
		{
			result = result.divide(BigDecimal.valueOf(count), MathContext.DECIMAL64);
		}
		return result;
	}

	// ------------------------------------------------------------------ paths

	/**
	 * Returns the values that a path selects in a parsed document.
	 */
	static List<Object> select(Object document, String path) throws SqlException
	{
		String p = path.trim();
		if (!p.startsWith("$"))
		{
			throw new SqlException("HY000", "Invalid JSON path [" + path + "]: it must begin with $.");
		}
		List<Object> current = new ArrayList<Object>();
		current.add(document);
		int i = 1;
		while (i < p.length())
		{
			char c = p.charAt(i);
			List<Object> next = new ArrayList<Object>();
			if (c == '.')
			{
				int end = i + 1;
				while (end < p.length() && p.charAt(end) != '.' && p.charAt(end) != '[')
				{
					end++;
				}
				String key = p.substring(i + 1, end).trim();
				if (key.isEmpty())
				{
					throw new SqlException("HY000", "Invalid JSON path [" + path + "]: a name is missing after '.'.");
				}
				for (Object value : current)
				{
					member(value, key, next);
				}
				i = end;
			}
			else if (c == '[')
			{
				int end = p.indexOf(']', i);
				if (end < 0)
				{
					throw new SqlException("HY000", "Invalid JSON path [" + path + "]: ']' is missing.");
				}
				String step = p.substring(i + 1, end).trim();
				for (Object value : current)
				{
					if (step.equals("*"))
					{
						if (value instanceof List)
						{
							next.addAll(asList(value));
						}
						else if (value instanceof Map)
						{
							next.addAll(((Map<?, ?>) value).values());
						}
					}
					else if (step.startsWith("'") || step.startsWith("\""))
					{
						member(value, step.substring(1, step.length() - 1), next);
					}
					else if (value instanceof List)
					{
						int index;
						try
						{
							index = Integer.parseInt(step);
						}
						catch (NumberFormatException e)
						{
							throw new SqlException("HY000", "Invalid JSON path [" + path + "]: [" + step + "] is no index.");
						}
						List<Object> list = asList(value);
						if (index >= 0 && index < list.size())
						{
							next.add(list.get(index));
						}
					}
				}
				i = end + 1;
			}
			else
			{
				throw new SqlException("HY000", "Invalid JSON path [" + path + "] at position " + (i + 1) + ".");
			}
			current = next;
		}
		return current;
	}

	private static void member(Object value, String key, List<Object> into)
	{
		if (value instanceof Map && ((Map<?, ?>) value).containsKey(key))
		{
			into.add(((Map<?, ?>) value).get(key));
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> asList(Object value)
	{
		return (List<Object>) value;
	}

	// ------------------------------------------------------------------ values

	/** Returns a JSON value as the text JSON_EXTRACT gives: a string without its quotes. */
	private static String text(Object value)
	{
		if (value == null)
		{
			return null;
		}
		if (value instanceof String)
		{
			return (String) value;
		}
		if (value instanceof BigDecimal)
		{
			return ((BigDecimal) value).toPlainString();
		}
		return toJson(value);
	}

	/** Writes a JSON value as JSON text. */
	static String toJson(Object value)
	{
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb)
	{
		if (value == null)
		{
			sb.append("null");
		}
		else if (value instanceof String)
		{
			sb.append('"');
			String s = (String) value;
			for (int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				switch (c)
				{
					case '"': sb.append("\\\""); break;
					case '\\': sb.append("\\\\"); break;
					case '\n': sb.append("\\n"); break;
					case '\r': sb.append("\\r"); break;
					case '\t': sb.append("\\t"); break;
					case '\b': sb.append("\\b"); break;
					case '\f': sb.append("\\f"); break;
					default:
						if (c < 0x20)
							sb.append(String.format("\\u%04x", (int) c));
						else
							sb.append(c);
				}
			}
			sb.append('"');
		}
		else if (value instanceof BigDecimal)
		{
			sb.append(((BigDecimal) value).toPlainString());
		}
		else if (value instanceof Map)
		{
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
			{
				if (!first)
					sb.append(',');
				first = false;
				write(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		}
		else if (value instanceof List)
		{
			sb.append('[');
			boolean first = true;
			for (Object item : (List<?>) value)
			{
				if (!first)
					sb.append(',');
				first = false;
				write(item, sb);
			}
			sb.append(']');
		}
		else
		{
			sb.append(value);
		}
	}

	// ------------------------------------------------------------------ XML

	private static String xmlExtract(String document, String xpath) throws SqlException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document xml = builder.parse(new InputSource(new StringReader(document)));
			return XPathFactory.newInstance().newXPath().evaluate(xpath, xml);
		}
		catch (Exception e)
		{
			throw new SqlException("HY000", "Unable to evaluate XML_EXTRACT with the path [" + xpath + "]: " + e.getMessage(), e);
		}
	}

	// ------------------------------------------------------------------ JSON parser

	/**
	 * Reads JSON text: an object as a LinkedHashMap, an array as a List, a string as a String, a
	 * number as a BigDecimal, true and false as Boolean, null as null.
	 */
	static final class JsonParser
	{
		private final String text;
		private int pos;

		JsonParser(String text)
		{
			this.text = text;
		}

		Object parseDocument() throws SqlException
		{
			Object value = parseValue();
			skipSpace();
			if (pos < text.length())
			{
				throw error("unexpected text after the value");
			}
			return value;
		}

		private Object parseValue() throws SqlException
		{
			skipSpace();
			if (pos >= text.length())
			{
				throw error("unexpected end of the document");
			}
			char c = text.charAt(pos);
			switch (c)
			{
				case '{':
					return parseObject();
				case '[':
					return parseArray();
				case '"':
					return parseString();
				case 't':
					return literal("true", Boolean.TRUE);
				case 'f':
					return literal("false", Boolean.FALSE);
				case 'n':
					return literal("null", null);
				default:
					return parseNumber();
			}
		}

		private Map<String, Object> parseObject() throws SqlException
		{
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			pos++;
			skipSpace();
			if (peek() == '}')
			{
				pos++;
				return result;
			}
			while (true)
			{
				skipSpace();
				if (peek() != '"')
				{
					throw error("a member name is expected");
				}
				String key = parseString();
				skipSpace();
				expect(':');
				result.put(key, parseValue());
				skipSpace();
				char c = peek();
				pos++;
				if (c == '}')
				{
					return result;
				}
				if (c != ',')
				{
					throw error("',' or '}' is expected");
				}
			}
		}

		private List<Object> parseArray() throws SqlException
		{
			List<Object> result = new ArrayList<Object>();
			pos++;
			skipSpace();
			if (peek() == ']')
			{
				pos++;
				return result;
			}
			while (true)
			{
				result.add(parseValue());
				skipSpace();
				char c = peek();
				pos++;
				if (c == ']')
				{
					return result;
				}
				if (c != ',')
				{
					throw error("',' or ']' is expected");
				}
			}
		}

		private String parseString() throws SqlException
		{
			StringBuilder sb = new StringBuilder();
			pos++;
			while (pos < text.length())
			{
				char c = text.charAt(pos++);
				if (c == '"')
				{
					return sb.toString();
				}
				if (c != '\\')
				{
					sb.append(c);
					continue;
				}
				if (pos >= text.length())
				{
					break;
				}
				char e = text.charAt(pos++);
				switch (e)
				{
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'u':
						if (pos + 4 > text.length())
						{
							throw error("a \\u escape is cut short");
						}
						try
						{
							sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
						}
						catch (NumberFormatException ex)
						{
							throw error("invalid \\u escape");
						}
						pos += 4;
						break;
					default:
						sb.append(e);
				}
			}
			throw error("a string is not closed");
		}

		private BigDecimal parseNumber() throws SqlException
		{
			int start = pos;
			while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0)
			{
				pos++;
			}
			try
			{
				return new BigDecimal(text.substring(start, pos));
			}
			catch (NumberFormatException e)
			{
				pos = start;
				throw error("a value is expected");
			}
		}

		private Object literal(String word, Object value) throws SqlException
		{
			if (!text.startsWith(word, pos))
			{
				throw error("a value is expected");
			}
			pos += word.length();
			return value;
		}

		private void expect(char c) throws SqlException
		{
			if (peek() != c)
			{
				throw error("'" + c + "' is expected");
			}
			pos++;
		}

		private char peek()
		{
			return pos < text.length() ? text.charAt(pos) : '\0';
		}

		private void skipSpace()
		{
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			{
				pos++;
			}
		}

		private SqlException error(String what)
		{
			return new SqlException("HY000", "Invalid JSON document at position " + (pos + 1) + ": " + what + ".");
		}
	}
}
