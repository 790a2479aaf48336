package ValdeRo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads a JSON text, the engine of {@link JsonReader}. {@link #readStart()} parses the input
 * ({@link #setName(String)}, {@link #writeChars} or the input file), sends the events to the
 * listener (the root element is named "json", array items "[1]", "[2]"...) and, when the tree is
 * kept ({@link #setFlag(boolean)}), lets the caller walk it with paths: "/json/a/b",
 * "/json/list/[2]" (items count from 1), "name[2]" (the second child of that name), ".." (the
 * parent). {@link #setPrefix(String)} moves to a path, {@link #getPrefix()} gives the JSON text of
 * the element there (strings keep their quotes unless StringProcessingOptions says otherwise).
 *
 * <p>Settings ({@link #lookupNamespace(String)}): StringProcessingOptions (bit 1: strip the quotes
 * of strings, bit 2: decode their escapes), FireEventsOnBrackets (brackets and braces are sent as
 * characters too), CacheContent.
 */
public class JsonParserEngine
{
	/** Value types. */
	public static final int OBJECT = 0, ARRAY = 1, STRING = 2, NUMBER = 3, BOOLEAN = 4, NULL = 5;

	/** Error code of a JSON text that cannot be read. */
	public static final int ERROR_SYNTAX = 101;

	/** True while the owner sets the initial settings. */
	public boolean initializing;

	private final JsonEventListener listener;
	private final Object owner;

	private boolean buildTree = true;
	private boolean overwrite;
	private boolean validate;
	private String outputData = "";
	private String inputFile = "";
	private String outputFile = "";
	private String typeName = "";
	private String text = "";
	private StringBuilder input = new StringBuilder();
	private int stringOptions;
	private boolean eventsOnBrackets;
	private boolean cacheContent = true;

	private Element root;
	private Element current;

	/**
	 * An element of the tree.
	 */
	private static final class Element
	{
		final String name;
		final int type;
		final Element parent;
		final List<Element> children = new ArrayList<Element>();
		String raw;

		Element(String name, int type, Element parent)
		{
			this.name = name;
			this.type = type;
			this.parent = parent;
		}
	}

	/**
	 * An engine whose events go to a listener.
	 *
	 * @param listener the listener, or null
	 * @param owner the object that owns the engine
	 */
	public JsonParserEngine(JsonEventListener listener, Object owner)
	{
		this.listener = listener;
		this.owner = owner;
	}

	/** Sets whether the output file may be overwritten. */
	public void setOverwrite(boolean overwrite)
	{
		this.overwrite = overwrite;
	}

	/** Sets whether the tree is kept for paths (else only the events are sent). */
	public void setFlag(boolean buildTree)
	{
		this.buildTree = buildTree;
	}

	/** Same as {@link #setFlag(boolean)}. */
	public void setBuildTree(boolean buildTree)
	{
		this.buildTree = buildTree;
	}

	/** Sets the JSON text to read (replacing the input). */
	public void setName(String data)
	{
		input = new StringBuilder(data == null ? "" : data);
	}

	/** Sets the JSON text to write. */
	public void setValue(String data)
	{
		outputData = data == null ? "" : data;
	}

	/** Sets the file to read when no text is given. */
	public void setInputFile(String path)
	{
		inputFile = path == null ? "" : path;
	}

	/** Sets the file to write. */
	public void setOutputFile(String path)
	{
		outputFile = path == null ? "" : path;
	}

	/** Sets whether text after the JSON value is an error. */
	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	/** Moves to a path (same as {@link #setPrefix(String)}). */
	public void setElementPath(String path)
	{
		setPrefix(path);
	}

	/** Sets the type name of the element to write ("OBJECT", "ARRAY", "STRING"...). */
	public void setType(String type)
	{
		typeName = type == null ? "" : type;
	}

	/** Sets the text of the element to write. */
	public void setText(String text)
	{
		this.text = text == null ? "" : text;
	}

	/** Adds text to the input. */
	public void writeChars(char[] chars, int start, int length)
	{
		input.append(chars, start, length);
	}

	/**
	 * Sets ("Name=Value") or reads ("Name") a setting.
	 *
	 * @return the value of the setting read, else empty
	 */
	public String lookupNamespace(String setting)
	{
		if (setting == null)
		{
			return "";
		}
		int eq = setting.indexOf('=');
		String name = (eq < 0 ? setting : setting.substring(0, eq)).trim().toLowerCase(Locale.ROOT);
		String value = eq < 0 ? null : setting.substring(eq + 1).trim();
		if (name.equals("stringprocessingoptions"))
		{
			if (value != null)
			{
				try
				{
					stringOptions = Integer.parseInt(value);
				}
				catch (NumberFormatException e)
				{
					throw new AsnException("Invalid StringProcessingOptions: " + value);
				}
			}
			return String.valueOf(stringOptions);
		}
		if (name.equals("fireeventsonbrackets"))
		{
			if (value != null)
			{
				eventsOnBrackets = value.equalsIgnoreCase("true") || value.equals("1");
			}
			return String.valueOf(eventsOnBrackets);
		}
		if (name.equals("cachecontent"))
		{
			if (value != null)
			{
				cacheContent = value.equalsIgnoreCase("true") || value.equals("1");
			}
			return String.valueOf(cacheContent);
		}
		if (value == null)
		{
			return "";
		}
		throw new AsnException("Unknown setting: " + setting);
	}

	/**
	 * Reads the input: sends the events and keeps the tree when asked; the current element is then
	 * the root.
	 *
	 * @throws AsnException when the text is not JSON (the listener's onError hears it first)
	 */
	public void readStart()
	{
		String json = input.toString();
		if (json.length() == 0 && inputFile.length() > 0)
		{
			try
			{
				json = new String(Files.readAllBytes(Paths.get(inputFile)), StandardCharsets.UTF_8);
			}
			catch (IOException e)
			{
				throw new AsnException(ERROR_SYNTAX, "Cannot read " + inputFile + ": " + e.getMessage());
			}
		}
		root = null;
		current = null;
		Parser p = new Parser(json);
		try
		{
			if (listener != null)
			{
				listener.onStartDocument();
			}
			p.whitespace();
			Element top = p.value("json", null);
			p.whitespace();
			if (validate && p.at < json.length())
			{
				throw p.fail("Unexpected text after the JSON value");
			}
			if (listener != null)
			{
				listener.onEndDocument();
			}
			if (buildTree)
			{
				root = top;
				current = top;
			}
		}
		catch (AsnException e)
		{
			if (listener != null)
			{
				listener.onError(e.getErrorCode(), e.getMessage());
			}
			throw e;
		}
		if (!cacheContent)
		{
			input = new StringBuilder();
		}
	}

	/**
	 * A reader of one JSON text.
	 */
	private final class Parser
	{
		final String s;
		int at;

		Parser(String s)
		{
			this.s = s;
		}

		AsnException fail(String message)
		{
			return new AsnException(ERROR_SYNTAX, message + " at position " + at + ".");
		}

		void whitespace()
		{
			int start = at;
			while (at < s.length() && Character.isWhitespace(s.charAt(at)))
			{
				at++;
			}
			if (at > start && listener != null)
			{
				listener.onIgnorableWhitespace(s.substring(start, at));
			}
		}

		Element value(String name, Element parent)
		{
			if (at >= s.length())
			{
				throw fail("Unexpected end of the JSON text");
			}
			char c = s.charAt(at);
			if (listener != null)
			{
				listener.onStartElement(name);
			}
			Element e;
			if (c == '{' || c == '[')
			{
				boolean object = c == '{';
				e = new Element(name, object ? OBJECT : ARRAY, parent);
				bracket(String.valueOf(c));
				at++;
				whitespace();
				char close = object ? '}' : ']';
				if (at < s.length() && s.charAt(at) == close)
				{
					at++;
				}
				else
				{
					while (true)
					{
						String childName;
						if (object)
						{
							if (at >= s.length() || s.charAt(at) != '"')
							{
								throw fail("A name in quotes is expected");
							}
							childName = unescape(string());
							whitespace();
							if (at >= s.length() || s.charAt(at) != ':')
							{
								throw fail("':' is expected");
							}
							at++;
							whitespace();
						}
						else
						{
							childName = "[" + (e.children.size() + 1) + "]";
						}
						e.children.add(value(childName, e));
						whitespace();
						if (at < s.length() && s.charAt(at) == ',')
						{
							at++;
							whitespace();
							continue;
						}
						if (at < s.length() && s.charAt(at) == close)
						{
							at++;
							break;
						}
						throw fail("',' or '" + close + "' is expected");
					}
				}
				bracket(String.valueOf(close));
			}
			else
			{
				int start = at;
				int type;
				if (c == '"')
				{
					string();
					type = STRING;
				}
				else if (s.startsWith("true", at) || s.startsWith("false", at))
				{
					at += s.startsWith("true", at) ? 4 : 5;
					type = BOOLEAN;
				}
				else if (s.startsWith("null", at))
				{
					at += 4;
					type = NULL;
				}
				else if (c == '-' || (c >= '0' && c <= '9'))
				{
					at++;
					while (at < s.length() && "0123456789.eE+-".indexOf(s.charAt(at)) >= 0)
					{
						at++;
					}
					type = NUMBER;
				}
				else
				{
					throw fail("Unexpected character '" + c + "'");
				}
				e = new Element(name, type, parent);
				e.raw = s.substring(start, at);
				if (listener != null)
				{
					listener.onCharacters(type == STRING ? processed(e.raw) : e.raw);
				}
			}
			if (listener != null)
			{
				listener.onEndElement(name);
			}
			return e;
		}

		void bracket(String b)
		{
			if (eventsOnBrackets && listener != null)
			{
				listener.onCharacters(b);
			}
		}

		/** Reads a string token and returns it with its quotes. */
		String string()
		{
			int start = at;
			at++;
			while (at < s.length())
			{
				char c = s.charAt(at);
				if (c == '\\')
				{
					at += 2;
					continue;
				}
				at++;
				if (c == '"')
				{
					return s.substring(start, at);
				}
			}
			at = start;
			throw fail("The string is not closed");
		}
	}

	/**
	 * The text of a string token as the StringProcessingOptions ask.
	 */
	private String processed(String raw)
	{
		String v = raw;
		if ((stringOptions & 2) != 0)
		{
			v = unescape(v);
			return (stringOptions & 1) != 0 ? v : "\"" + v + "\"";
		}
		if ((stringOptions & 1) != 0 && v.length() >= 2 && v.charAt(0) == '"')
		{
			v = v.substring(1, v.length() - 1);
		}
		return v;
	}

	/**
	 * The value of a string token: no quotes, escapes decoded.
	 */
	static String unescape(String raw)
	{
		return StringUtilities.unescape(raw, raw.length() >= 2 && raw.charAt(0) == '"');
	}

	/**
	 * The element at a path, or null.
	 */
	private Element find(String path)
	{
		if (root == null || path == null)
		{
			return null;
		}
		Element e = path.startsWith("/") ? null : current;
		for (String step : path.split("/"))
		{
			if (step.length() == 0 || step.equals("."))
			{
				continue;
			}
			if (e == null)
			{
				if (!step.equals(root.name))
				{
					return null;
				}
				e = root;
				continue;
			}
			if (step.equals(".."))
			{
				e = e.parent;
				if (e == null)
				{
					return null;
				}
				continue;
			}
			String name = step;
			int index = 0;
			int open = step.lastIndexOf('[');
			if (step.endsWith("]") && open >= 0)
			{
				try
				{
					index = Integer.parseInt(step.substring(open + 1, step.length() - 1));
				}
				catch (NumberFormatException ex)
				{
					return null;
				}
				name = step.substring(0, open);
			}
			Element next = null;
			int seen = 0;
			for (Element child : e.children)
			{
				if (name.length() == 0 ? index > 0 : child.name.equals(name))
				{
					seen++;
					if (index == 0 || seen == index)
					{
						next = child;
						break;
					}
				}
			}
			if (next == null)
			{
				return null;
			}
			e = next;
		}
		return e;
	}

	/**
	 * Moves to the element at a path (an empty path leaves the current element).
	 *
	 * @throws AsnException when no element is there
	 */
	public void setPrefix(String path)
	{
		if (path == null || path.length() == 0)
		{
			return;
		}
		Element e = find(path);
		if (e == null)
		{
			throw new AsnException(ERROR_SYNTAX, "The path '" + path + "' does not exist.");
		}
		current = e;
	}

	/** Tells whether an element is at a path. */
	public boolean hasAttribute(String path)
	{
		return find(path) != null;
	}

	/** Tells whether the element at a path is an empty object or array, or null. */
	public boolean isEmptyElement(String path)
	{
		Element e = find(path);
		if (e == null)
		{
			throw new AsnException(ERROR_SYNTAX, "The path '" + path + "' does not exist.");
		}
		return e.type == NULL || ((e.type == OBJECT || e.type == ARRAY) && e.children.isEmpty());
	}

	/**
	 * The JSON text of the current element (a string with its quotes unless StringProcessingOptions
	 * say otherwise; an object or array written out).
	 */
	public String getPrefix()
	{
		if (current == null)
		{
			return "";
		}
		if (current.type == STRING)
		{
			return processed(current.raw);
		}
		StringBuilder sb = new StringBuilder();
		write(current, sb);
		return sb.toString();
	}

	private static void write(Element e, StringBuilder sb)
	{
		if (e.type != OBJECT && e.type != ARRAY)
		{
			sb.append(e.raw);
			return;
		}
		sb.append(e.type == OBJECT ? '{' : '[');
		for (int i = 0; i < e.children.size(); i++)
		{
			Element child = e.children.get(i);
			if (i > 0)
			{
				sb.append(',');
			}
			if (e.type == OBJECT)
			{
				sb.append('"').append(child.name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\":");
			}
			write(child, sb);
		}
		sb.append(e.type == OBJECT ? '}' : ']');
	}

	/** The value of the current element: a string without quotes and escapes, else its JSON text. */
	public String getTextValue()
	{
		if (current == null)
		{
			return "";
		}
		return current.type == STRING ? unescape(current.raw) : getPrefix();
	}

	/** The children of the current element. */
	public List<JsonAttribute> getAttributes()
	{
		List<JsonAttribute> list = new ArrayList<JsonAttribute>();
		if (current != null)
		{
			for (Element child : current.children)
			{
				StringBuilder sb = new StringBuilder();
				write(child, sb);
				list.add(new JsonAttribute(child.type, child.name, sb.toString()));
			}
		}
		return list;
	}

	/** The number of children of the current element that have a value type (-1: all). */
	public int getAttributeCount(int valueType)
	{
		int n = 0;
		if (current != null)
		{
			for (Element child : current.children)
			{
				if (valueType < 0 || child.type == valueType)
				{
					n++;
				}
			}
		}
		return n;
	}

	/** The name of a child of the current element. */
	public String getAttributeLocal(int index)
	{
		if (current == null || index < 0 || index >= current.children.size())
		{
			throw new AsnException(ERROR_SYNTAX, "No child at index " + index + ".");
		}
		return current.children.get(index).name;
	}

	/** The name of the current element. */
	public String getCurrentName()
	{
		return current == null ? "" : current.name;
	}

	/** The name of the current element (same as getCurrentName()). */
	public String getLocalName()
	{
		return getCurrentName();
	}

	/** The path of the parent of the current element ("" at the root). */
	public String getNamespace()
	{
		if (current == null || current.parent == null)
		{
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Element e = current.parent; e != null; e = e.parent)
		{
			sb.insert(0, "/" + e.name);
		}
		return sb.toString();
	}

	/** The value type of the current element (0 object ... 5 null). */
	public int getCurrentValueType()
	{
		return current == null ? OBJECT : current.type;
	}

	/** The depth of the current element (the root is 1, none 0). */
	public int getDepth()
	{
		int depth = 0;
		for (Element e = current; e != null; e = e.parent)
		{
			depth++;
		}
		return depth;
	}

	/** Forgets the input and the tree (the settings stay). */
	public void endObject()
	{
		input = new StringBuilder();
		root = null;
		current = null;
	}

	/** Ends the reading: the input and the tree are let go. */
	public void close()
	{
		endObject();
	}

	/** Sets the JSON text to read (the same as {@link #setName(String)}). */
	public void setInput(String json)
	{
		setName(json);
	}

	/** Reads the input into the tree (the same as {@link #readStart()}). */
	public void parse()
	{
		readStart();
	}

	/** Moves to the element at a path (the same as {@link #setPrefix(String)}). */
	public void setXPath(String path)
	{
		setPrefix(path);
	}
}
