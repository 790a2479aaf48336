package ValdeRo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The engine of the parser components ({@link ParserWrapper}, {@link ForwardingListener}): it
 * holds their settings by name, as a {@link ProtocolEngine} does, and reads a text of
 * "name=value" parts, split at the Delimiter setting (at line breaks when none is set), into
 * entries (the parts with a name) and items (the parts without one).
 */
class ParserCore extends ProtocolEngine {

	/** True while a ParserWrapper sets its defaults. */
	public boolean parsing;

	private final List<ParserEntry> entries = new ArrayList<ParserEntry>();

	private final List<ParserItem> items = new ArrayList<ParserItem>();

	private String output = "";

	public ParserCore(Object events, Object owner) {
		super(events, owner);
	}

	@Override
	protected boolean settingUp() {
		return parsing || super.settingUp();
	}

	public void setStrict(boolean value) { set("Strict", value); }

	public void setDepth(int value) { set("Depth", value); }

	public void setPrefix(String value) { set("Prefix", value); }

	public void setSuffix(String value) { set("Suffix", value); }

	public void setDebug(boolean value) { set("Debug", value); }

	public void setCaseSensitive(boolean value) { set("CaseSensitive", value); }

	public void setNamespace(String value) { set("Namespace", value); }

	public void setDelimiter(String value) { set("Delimiter", value); }

	public void setQuoteNames(boolean value) { set("QuoteNames", value); }

	public void setTrimValues(boolean value) { set("TrimValues", value); }

	public void setDefaultSchema(String value) { set("DefaultSchema", value); }

	public void setDefaultCatalog(String value) { set("DefaultCatalog", value); }

	public void setEncoding(String value) { set("Encoding", value); }

	public void setLocale(String value) { set("Locale", value); }

	public void setTimeZone(String value) { set("TimeZone", value); }

	/** The entries the last evaluation read. */
	public List<ParserEntry> getEntries() {
		return entries;
	}

	/** The items the last evaluation read. */
	public List<ParserItem> getItems() {
		return items;
	}

	/** The entries of the last evaluation written back, one "name=value" a line. */
	public String getOutput() {
		return output;
	}

	/** Forgets what the last evaluation read. */
	public void reset() {
		entries.clear();
		items.clear();
		output = "";
	}

	private boolean isOn(String name) {
		return "True".equalsIgnoreCase(getSetting(name));
	}

	private String[] split(String input) {
		String delimiter = getSetting("Delimiter");
		return delimiter.isEmpty() ? input.split("\r\n|\n|\r") : input.split(Pattern.quote(delimiter), -1);
	}

	/**
	 * Reads a text into entries and items: a name loses the namespace ("ns:") of the Namespace
	 * setting, is lower-cased unless CaseSensitive is set, and is quoted under QuoteNames; a value
	 * is trimmed under TrimValues and unescaped.
	 *
	 * @return the entries written back, each between the Prefix and Suffix settings
	 */
	public String evaluate(String input) throws Asn1Exception {
		reset();
		if (input == null) {
			return output;
		}
		boolean trim = isOn("TrimValues");
		String namespace = getSetting("Namespace");
		StringBuilder out = new StringBuilder();
		for (String part : split(input)) {
			if (part.trim().isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			if (eq < 0) {
				items.add(new ParserItem(trim ? part.trim() : part));
				continue;
			}
			String name = part.substring(0, eq).trim();
			if (!namespace.isEmpty() && name.startsWith(namespace + ":")) {
				name = name.substring(namespace.length() + 1);
			}
			if (!isOn("CaseSensitive")) {
				name = name.toLowerCase(Locale.ROOT);
			}
			if (isOn("QuoteNames")) {
				name = "\"" + name.replace("\"", "\"\"") + "\"";
			}
			String value = part.substring(eq + 1);
			value = unescape(trim ? value.trim() : value);
			entries.add(new ParserEntry(name, value));
			if (out.length() > 0) {
				out.append('\n');
			}
			out.append(getSetting("Prefix")).append(name).append('=').append(value).append(getSetting("Suffix"));
		}
		output = out.toString();
		return output;
	}

	/** Tells whether each part of a text is a "name=value" entry with a name. */
	public boolean matches(String input) {
		if (input == null) {
			return false;
		}
		for (String part : split(input)) {
			if (!part.trim().isEmpty() && part.indexOf('=') <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the backslash escapes of a text (\n, \r, \t, \\, \", \', \\uXXXX).
	 *
	 * @throws AsnException under the Strict setting, for an escape of no other character
	 */
	public String unescape(String data) throws AsnException {
		if (data == null || data.indexOf('\\') < 0) {
			return data;
		}
		StringBuilder sb = new StringBuilder(data.length());
		for (int i = 0; i < data.length(); i++) {
			char c = data.charAt(i);
			if (c != '\\' || i + 1 == data.length()) {
				sb.append(c);
				continue;
			}
			char e = data.charAt(++i);
			switch (e) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case '\\': case '"': case '\'': sb.append(e); break;
				case 'u':
					if (i + 4 < data.length() && data.substring(i + 1, i + 5).matches("[0-9a-fA-F]{4}")) {
						sb.append((char) Integer.parseInt(data.substring(i + 1, i + 5), 16));
						i += 4;
						break;
					}
					// fall through: not a character code
				default:
					if (isOn("Strict")) {
						throw new AsnException("Invalid escape \\" + e + " at " + (i - 1) + ".");
					}
					sb.append('\\').append(e);
			}
		}
		return sb.toString();
	}
}
