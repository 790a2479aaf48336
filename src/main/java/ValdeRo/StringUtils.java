package ValdeRo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Static helpers for strings used all over the engine: emptiness and equality tests, parsing
 * of numbers and booleans with defaults, splitting, {0}-style formatting, escaping (JSON, XML,
 * URL), hex and Base64, exception messages, and a few file and map helpers.
 * <p>
 * Comparisons named after names or text (equalsIgnoreCase, sameText, equalsName, ...) ignore
 * case; equals, areEqual and equalsSafe compare exactly. All of them are null-safe: two nulls
 * are equal, a null and a value are not.
 */
public final class StringUtils {

    /** Separator placed between the descriptions of several errors in one message. */
    public static final String SEPARATOR = "; ";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private static final SecureRandom RANDOM = new SecureRandom();

    private StringUtils() {
    }

    // ---------------------------------------------------------------- emptiness

    /** Returns true if the text is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean J(String s) {
        return isEmpty(s);
    }

    /** Returns true if the text is null, empty or only white space. */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Returns true if the text has at least one character. */
    public static boolean hasContent(String s) {
        return !isEmpty(s);
    }

    /** Returns true if the text has at least one character that is not white space. */
    public static boolean hasText(String s) {
        return !isBlank(s);
    }

    /** Returns the text, or "" for null. */
    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Returns the value, or the default when the value is null or empty. */
    public static String defaultIfEmpty(String value, String def) {
        return isEmpty(value) ? def : value;
    }

    /** Returns the value, or the default when the value is null or empty. */
    public static String ifEmpty(String value, String def) {
        return defaultIfEmpty(value, def);
    }

    /** Returns the value, or the default when the value is null or empty. */
    public static String valueOrDefault(String value, String def) {
        return defaultIfEmpty(value, def);
    }

    // ---------------------------------------------------------------- equality

    /** Compares two texts ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equalsIgnoreCase(b);
    }

    /** Compares two texts ignoring case. */
    public static boolean n(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two names ignoring case. */
    public static boolean p(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two texts ignoring case. */
    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two texts ignoring case. */
    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two texts ignoring case. */
    public static boolean isSameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two texts ignoring case. */
    public static boolean equalsNoCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two texts ignoring case. */
    public static boolean isEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two identifiers (names of tables, columns, ...) ignoring case. */
    public static boolean equal(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two names ignoring case. */
    public static boolean equalsName(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two names ignoring case. */
    public static boolean equalNames(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two names ignoring case. */
    public static boolean sameName(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two identifiers (aliases, qualifiers) ignoring case. */
    public static boolean equalsIdentifier(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Compares two texts exactly. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Returns true if the list holds the value (ignoring case). */
    public static boolean equals(String[] values, String value) {
        return indexOf(values, value) >= 0;
    }

    /** Compares two texts exactly. */
    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    /** Compares two texts exactly; null-safe. */
    public static boolean equalsSafe(String a, String b) {
        return equals(a, b);
    }

    /** Compares two byte arrays. */
    public static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * Compares two texts like {@link String#compareTo}; nulls sort first.
     *
     * @param caseSensitive false to ignore case
     */
    public static int compare(String a, String b, boolean caseSensitive) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        int r = caseSensitive ? a.compareTo(b) : a.compareToIgnoreCase(b);
        return r < 0 ? -1 : (r > 0 ? 1 : 0);
    }

    /** Returns true if the text starts with the prefix, optionally ignoring case. */
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null || prefix.length() > s.length()) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** Returns true if the text starts with the prefix, ignoring case. */
    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return startsWith(s, prefix, true);
    }

    /** Returns true if the text contains the part (exact case). */
    public static boolean contains(String s, String part) {
        return contains(s, part, false);
    }

    /** Returns true if the text contains the part, optionally ignoring case. */
    public static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        if (!ignoreCase) {
            return s.contains(part);
        }
        return s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Returns true if the list holds the value, optionally ignoring case. */
    public static boolean contains(String[] values, String value, boolean ignoreCase) {
        if (values == null) {
            return false;
        }
        for (String v : values) {
            if (ignoreCase ? equalsIgnoreCase(v, value) : equals(v, value)) {
                return true;
            }
        }
        return false;
    }

    /** Returns true if the list holds the value, ignoring case. */
    public static boolean containsString(String[] values, String value) {
        return contains(values, value, true);
    }

    /** Returns true if the list holds the value, optionally ignoring case. */
    public static boolean containsString(String[] values, String value, boolean ignoreCase) {
        return contains(values, value, ignoreCase);
    }

    /** Returns the position of the value in the list (ignoring case), or -1. */
    public static int indexOf(String[] values, String value) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (equalsIgnoreCase(values[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches a text against a pattern in the manner of SQL LIKE, ignoring case: '%' stands for
     * any run of characters, '_' for one character, '\' escapes the next one. A pattern without
     * wildcards therefore matches only the same text.
     */
    public static boolean matches(String pattern, String text) {
        if (pattern == null || text == null) {
            return pattern == text;
        }
        return like(pattern.toLowerCase(Locale.ROOT), 0, text.toLowerCase(Locale.ROOT), 0);
    }

    /**
     * Matches a text against a pattern (see {@link #matches(String, String)}).
     *
     * @param partial true if the pattern may match anywhere inside the text
     */
    public static boolean matches(String text, String pattern, boolean partial) {
        if (text == null || pattern == null) {
            return false;
        }
        return partial ? matches("%" + pattern + "%", text) : matches(pattern, text);
    }

    private static boolean like(String p, int pi, String s, int si) {
        while (pi < p.length()) {
            char c = p.charAt(pi);
            if (c == '%') {
                while (pi < p.length() && p.charAt(pi) == '%') {
                    pi++;
                }
                if (pi == p.length()) {
                    return true;
                }
                for (int k = si; k <= s.length(); k++) {
                    if (like(p, pi, s, k)) {
                        return true;
                    }
                }
                return false;
            }
            if (si >= s.length()) {
                return false;
            }
            if (c == '_') {
                pi++;
                si++;
                continue;
            }
            if (c == '\\' && pi + 1 < p.length()) {
                c = p.charAt(++pi);
            }
            if (c != s.charAt(si)) {
                return false;
            }
            pi++;
            si++;
        }
        return si == s.length();
    }

    /**
     * Matches a text (the first argument) against a wildcard pattern (the second), ignoring case:
     * '*' stands for any run of characters and '?' for one character.
     */
    public static boolean matchesPattern(String text, String pattern) {
        if (pattern == null || text == null) {
            return false;
        }
        StringBuilder like = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                like.append('%');
            } else if (c == '?') {
                like.append('_');
            } else {
                if (c == '%' || c == '_' || c == '\\') {
                    like.append('\\');
                }
                like.append(c);
            }
        }
        return matches(like.toString(), text);
    }

    // ---------------------------------------------------------------- parsing

    /**
     * Parses an integer; null or empty text gives the default.
     *
     * @throws SqlException if the text is not an integer
     */
    public static int parseInt(String s, int def) throws SqlException {
        if (s == null) {
            return def;
        }
        String t = s.trim();
        if (t.length() == 0) {
            return def;
        }
        if (t.startsWith("+")) {
            t = t.substring(1);
        }
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException ex) {
            throw new SqlException("NumberFormat", "The value [" + s + "] is not a valid integer.", ex);
        }
    }

    /** Parses an integer with a default (see {@link #parseInt(String, int)}). */
    public static int a(String s, int def) throws SqlException {
        return parseInt(s, def);
    }

    /** Parses an integer with a default (see {@link #parseInt(String, int)}). */
    public static int toInt(String s, int def) throws SqlException {
        return parseInt(s, def);
    }

    /** Parses an integer with a default (see {@link #parseInt(String, int)}). */
    public static int parseIntOr(String s, int def) throws SqlException {
        return parseInt(s, def);
    }

    /** Parses an integer with a default (see {@link #parseInt(String, int)}). */
    public static int parseIntOrDefault(String s, int def) throws SqlException {
        return parseInt(s, def);
    }

    /**
     * Parses a decimal number; null or empty text gives the default.
     *
     * @throws SqlException if the text is not a number
     */
    public static double toDouble(String s, double def) throws SqlException {
        if (isBlank(s)) {
            return def;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException ex) {
            throw new SqlException("NumberFormat", "The value [" + s + "] is not a valid number.", ex);
        }
    }

    /** Parses a decimal number with a default (see {@link #toDouble(String, double)}). */
    public static double parseDouble(String s, double def) throws SqlException {
        return toDouble(s, def);
    }

    /**
     * Parses a date/time text with an optional format; null or blank text gives the default.
     *
     * @throws SqlException if the text is not a date/time
     */
    public static TimestampValue parseTimestamp(String s, TimestampValue def, String format) throws SqlException {
        return isBlank(s) ? def : TimestampValue.parse(s.trim(), format);
    }

    /** Returns true if the text is a decimal number (optional sign, fraction and exponent). */
    public static boolean isNumeric(String s) {
        if (isBlank(s)) {
            return false;
        }
        return s.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?");
    }

    /** Returns 1 for a true text, 0 for a false one, -1 for anything else. */
    private static int booleanOf(String s) {
        if (s == null) {
            return -1;
        }
        String t = s.trim().toLowerCase(Locale.ROOT);
        if (t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("1") || t.equals("t") || t.equals("y")) {
            return 1;
        }
        if (t.equals("false") || t.equals("no") || t.equals("off") || t.equals("0") || t.equals("f") || t.equals("n")) {
            return 0;
        }
        return -1;
    }

    /**
     * Reads a boolean (true/false, yes/no, on/off, 1/0); null, empty or other text gives the
     * default.
     */
    public static boolean toBoolean(String s, boolean def) {
        int b = booleanOf(s);
        return b < 0 ? def : b == 1;
    }

    /** Reads a boolean from a Boolean or a text, with a default (see {@link #toBoolean}). */
    public static boolean asBoolean(Object value, boolean def) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        return value == null ? def : toBoolean(value.toString(), def);
    }

    /** Reads a boolean such as a metadata YES/NO value, with a default. */
    public static boolean booleanOr(String s, boolean def) {
        return toBoolean(s, def);
    }

    /**
     * Parses a boolean; null or empty text gives the default.
     *
     * @throws SqlException if the text is not a boolean
     */
    public static boolean parseBoolean(String s, boolean def) throws SqlException {
        if (isBlank(s)) {
            return def;
        }
        int b = booleanOf(s);
        if (b < 0) {
            throw new SqlException("BooleanFormat", "The value [" + s + "] is not a valid boolean.");
        }
        return b == 1;
    }

    /** Returns true if the text is a boolean (true/false, yes/no, on/off, 1/0). */
    public static boolean isValid(String s) {
        return booleanOf(s) >= 0;
    }

    /** Returns true if the text stands for true (true, yes, on, 1). */
    public static boolean isAcceptable(String s) {
        return booleanOf(s) == 1;
    }

    /**
     * Parses "name=value;name=value" options into a map with lower-case names. Values may be
     * quoted with ' or ".
     */
    public static Map<String, String> parseOptions(String s) {
        Map<String, String> options = new LinkedHashMap<String, String>();
        if (isEmpty(s)) {
            return options;
        }
        StringBuilder part = new StringBuilder();
        char quote = 0;
        for (int i = 0; i <= s.length(); i++) {
            char c = i < s.length() ? s.charAt(i) : ';';
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    part.append(c);
                }
            } else if (c == '\'' || c == '"') {
                quote = c;
            } else if (c == ';') {
                String entry = part.toString();
                part.setLength(0);
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    String name = entry.substring(0, eq).trim();
                    int colon = name.lastIndexOf(':');
                    if (colon >= 0) {
                        name = name.substring(colon + 1).trim();
                    }
                    options.put(name.toLowerCase(Locale.ROOT), entry.substring(eq + 1).trim());
                }
            } else {
                part.append(c);
            }
        }
        return options;
    }

    /**
     * Fills ${Name} placeholders of a pattern with the values of a connection string
     * ("Server=host;Port=5432;Database=db"); names are matched ignoring case and a name that the
     * connection string lacks gives "". Used to build a JDBC URL from the JdbcDbUrlPattern.
     */
    public static String v(String connectionString, String pattern) {
        if (pattern == null) {
            return null;
        }
        Map<String, String> values = parseOptions(connectionString);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            int start = pattern.indexOf("${", i);
            int end = start < 0 ? -1 : pattern.indexOf('}', start + 2);
            if (end < 0) {
                sb.append(pattern, i, pattern.length());
                break;
            }
            sb.append(pattern, i, start);
            String name = pattern.substring(start + 2, end).trim().toLowerCase(Locale.ROOT);
            sb.append(nullToEmpty(values.get(name)));
            i = end + 1;
        }
        return sb.toString();
    }

    /**
     * Masks the values of the named (security) parameters inside a connection string with
     * "*****"; names are matched ignoring case.
     */
    public static String maskParams(String connectionString, String[] names) {
        if (isEmpty(connectionString) || names == null) {
            return connectionString;
        }
        String[] parts = connectionString.split(";", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (i > 0) {
                sb.append(';');
            }
            int eq = part.indexOf('=');
            if (eq > 0) {
                String name = part.substring(0, eq).trim();
                int colon = name.lastIndexOf(':');
                if (colon >= 0) {
                    name = name.substring(colon + 1).trim();
                }
                if (indexOf(names, name) >= 0) {
                    sb.append(part, 0, eq + 1).append("*****");
                    continue;
                }
            }
            sb.append(part);
        }
        return sb.toString();
    }

    /** Masks the values of the named parameters (see {@link #maskParams}). */
    public static String e(String connectionString, String[] names) {
        return maskParams(connectionString, names);
    }

    // ---------------------------------------------------------------- conversion

    /** Returns the text of a value, or null for null. */
    public static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    /** Returns the text of a value, or the default when it is null or empty. */
    public static String asString(Object value, String def) {
        String s = asString(value);
        return isEmpty(s) ? def : s;
    }

    /** Returns "true" or "false". */
    public static String toText(boolean b) {
        return b ? "true" : "false";
    }

    /** Returns the decimal text of a number. */
    public static String toText(long n) {
        return Long.toString(n);
    }

    /** Decodes UTF-8 bytes; null gives null. */
    public static String toText(byte[] data) {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Returns the text of a value, or null for null. */
    public static String toText(Object value) {
        return asString(value);
    }

    /** Returns the decimal text of a number. */
    public static String intToString(int n) {
        return Integer.toString(n);
    }

    /** Returns the decimal text of a number. */
    public static String valueOf(long n) {
        return Long.toString(n);
    }

    /** Returns the name of a slot or index: its decimal number. */
    public static String indexName(int index) {
        return Integer.toString(index);
    }

    /**
     * Formats an integer.
     *
     * @param grouping true to group digits the way the default locale does
     */
    public static String formatNumber(long n, boolean grouping) {
        if (!grouping) {
            return Long.toString(n);
        }
        NumberFormat nf = NumberFormat.getIntegerInstance();
        nf.setGroupingUsed(true);
        return nf.format(n);
    }

    /** Lower-cases a text (locale independent); null gives null. */
    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /** Removes trailing white space; null gives null. */
    public static String rtrim(String s) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * Removes trailing white space and, when asked, trailing '/' and '\' characters (to join a
     * server address with a path).
     */
    public static String trimEnd(String s, boolean slashes) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        while (end > 0) {
            char c = s.charAt(end - 1);
            if (Character.isWhitespace(c) || (slashes && (c == '/' || c == '\\'))) {
                end--;
            } else {
                break;
            }
        }
        return s.substring(0, end);
    }

    /** Replaces every occurrence of a text (not a pattern); a null replacement removes it. */
    public static String replace(String s, String from, String to) {
        if (isEmpty(s) || isEmpty(from)) {
            return s;
        }
        return s.replace(from, to == null ? "" : to);
    }

    /** Normalizes a name or key: trimmed and lower case; null gives null. */
    public static String normalize(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Normalizes a text.
     *
     * @param mode 1 for lower case, 2 for upper case, anything else only trims
     */
    public static String normalize(String s, int mode) {
        if (s == null) {
            return null;
        }
        String t = s.trim();
        if (mode == 1) {
            return t.toLowerCase(Locale.ROOT);
        }
        if (mode == 2) {
            return t.toUpperCase(Locale.ROOT);
        }
        return t;
    }

    /**
     * Appends a keyword value to the builder, trimmed, without enclosing quotes or brackets, in
     * upper case.
     */
    public static void normalize(String s, StringBuilder out) {
        if (s == null) {
            return;
        }
        String t = s.trim();
        while (t.length() >= 2 && ((t.charAt(0) == '\'' && t.endsWith("'"))
                || (t.charAt(0) == '"' && t.endsWith("\"")) || (t.charAt(0) == '[' && t.endsWith("]")))) {
            t = t.substring(1, t.length() - 1).trim();
        }
        out.append(t.toUpperCase(Locale.ROOT));
    }

    /** Normalizes a key of a cache map: trimmed and lower case; null gives "". */
    public static String normalizeKey(String s) {
        return s == null ? "" : normalize(s);
    }

    /** Normalizes a table name for lookups: lower case; null gives null. */
    public static String normalizeName(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    /**
     * Splits a text at the separator after turning every run of white space into one space;
     * empty parts are dropped.
     */
    public static String[] normalizeSpaces(String s, char separator) {
        if (s == null) {
            return new String[0];
        }
        String t = s.trim().replaceAll("\\s+", " ");
        return split(t, true, separator);
    }

    // ---------------------------------------------------------------- splitting and joining

    /** Splits a text at each occurrence of the separator, keeping empty parts. */
    public static String[] split(String s, String separator) {
        return split(s, false, separator, false);
    }

    /**
     * Splits a text at each occurrence of the separator.
     *
     * @param clean true to trim the parts and drop the empty ones
     */
    public static String[] split(String s, boolean clean, String separator) {
        return split(s, clean, separator, clean);
    }

    /**
     * Splits a text at each occurrence of the separator.
     *
     * @param clean true to trim the parts and drop the empty ones
     */
    public static String[] split(String s, boolean clean, char separator) {
        return split(s, clean, String.valueOf(separator), clean);
    }

    /**
     * Splits a text at each occurrence of the separator.
     *
     * @param omitEmpty true to drop the parts that are empty (after trimming, if asked)
     * @param trim true to trim the parts
     */
    public static String[] split(String s, boolean omitEmpty, String separator, boolean trim) {
        if (s == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        if (isEmpty(separator)) {
            parts.add(s);
        } else {
            int start = 0;
            while (true) {
                int pos = s.indexOf(separator, start);
                parts.add(pos < 0 ? s.substring(start) : s.substring(start, pos));
                if (pos < 0) {
                    break;
                }
                start = pos + separator.length();
            }
        }
        List<String> result = new ArrayList<String>(parts.size());
        for (String part : parts) {
            String p = trim ? part.trim() : part;
            if (!omitEmpty || p.length() > 0) {
                result.add(p);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /** Splits a text at each separator character (see {@link #split(String, boolean, char)}). */
    public static String[] splitByChar(String s, boolean clean, char separator) {
        return split(s, clean, separator);
    }

    /** Joins the items of a list with a separator. */
    public static String join(String separator, List list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /** Sorts the texts in place (natural order) and returns them. */
    public static String[] sort(String[] values) {
        if (values != null) {
            Arrays.sort(values);
        }
        return values;
    }

    /** Returns the keys of a map. */
    public static <V> Enumeration<String> keys(Map<String, V> map) {
        return Collections.enumeration(new ArrayList<String>(map.keySet()));
    }

    /** Returns the keys of a map as an array. */
    public static <V> String[] keyArray(Map<String, V> map) {
        return map.keySet().toArray(new String[map.size()]);
    }

    /** Returns the keys of a map as a sorted array. */
    public static <V> String[] sortedKeys(Map<String, V> map) {
        return sort(keyArray(map));
    }

    // ---------------------------------------------------------------- formatting

    /** Replaces the {0}, {1}, ... placeholders of a pattern with the arguments. */
    public static String format(String pattern, String[] args) {
        return format(pattern, false, (Object[]) args);
    }

    /** Replaces the {0} placeholder of a pattern with the argument. */
    public static String format(String pattern, String arg0) {
        return format(pattern, false, new Object[]{arg0});
    }

    /** Replaces the {0} and {1} placeholders of a pattern with the arguments. */
    public static String format(String pattern, String arg0, String arg1) {
        return format(pattern, false, new Object[]{arg0, arg1});
    }

    /**
     * Replaces the {0}, {1}, ... placeholders of a pattern with the arguments; a placeholder
     * without an argument stays as it is, a null argument gives "null". A null pattern gives null.
     *
     * @param grouping true to write numbers with the digit grouping of the default locale
     */
    public static String format(String pattern, boolean grouping, Object... args) {
        if (pattern == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 16);
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c == '{') {
                int end = pattern.indexOf('}', i + 1);
                if (end > i + 1) {
                    String index = pattern.substring(i + 1, end);
                    if (index.matches("\\d{1,4}")) {
                        int n = Integer.parseInt(index);
                        if (args != null && n < args.length) {
                            Object arg = args[n];
                            if (grouping && (arg instanceof Integer || arg instanceof Long
                                    || arg instanceof Short || arg instanceof Byte)) {
                                sb.append(formatNumber(((Number) arg).longValue(), true));
                            } else {
                                sb.append(String.valueOf(arg));
                            }
                            i = end + 1;
                            continue;
                        }
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /** Replaces the {0}, {1}, ... placeholders of a message with the arguments. */
    public static String formatMessage(String pattern, Object... args) {
        return format(pattern, false, args);
    }

    // ---------------------------------------------------------------- escaping

    /**
     * Escapes a text to one line that is safe inside single quotes: backslash, carriage return,
     * line feed and tab are written as \\, \r, \n and \t, a single quote is doubled.
     */
    public static String escape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\r': sb.append("\\r"); break;
                case '\n': sb.append("\\n"); break;
                case '\t': sb.append("\\t"); break;
                case '\'': sb.append("''"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a text.
     *
     * @param json true to escape it for a JSON string, false as {@link #escape(String)}
     */
    public static String escape(String s, boolean json) {
        return json ? escapeJson(s, false) : escape(s);
    }

    /**
     * Escapes a text for a JSON string (without the quotes).
     *
     * @param asciiOnly true to also write characters outside ASCII as \\uXXXX
     */
    public static String escapeJson(String s, boolean asciiOnly) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        appendEscaped(s, asciiOnly, sb);
        return sb.toString();
    }

    /** Appends a text escaped for a JSON string (see {@link #escapeJson}). */
    public static void appendEscaped(String s, boolean asciiOnly, StringBuilder sb) {
        if (s == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || (asciiOnly && c > 0x7e)) {
                        sb.append("\\u");
                        for (int k = 12; k >= 0; k -= 4) {
                            sb.append(HEX[(c >> k) & 0xf]);
                        }
                    } else {
                        sb.append(c);
                    }
            }
        }
    }

    /**
     * Appends a value to a JSON literal: in double quotes and escaped when quoted, as it is
     * otherwise.
     */
    public static void appendValue(Object value, boolean quoted, StringBuilder sb) {
        String s = String.valueOf(value);
        if (quoted) {
            sb.append('"');
            appendEscaped(s, false, sb);
            sb.append('"');
        } else {
            sb.append(s);
        }
    }

    /** Escapes the XML special characters (&amp; &lt; &gt; &quot; &apos;). */
    public static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** URL-encodes a text (UTF-8, form encoding: a space becomes '+'). */
    public static String urlEncode(String s) {
        return urlEncode(s, false);
    }

    /**
     * URL-encodes a text (UTF-8).
     *
     * @param strict true for RFC 3986 encoding (as AWS signatures want): a space becomes %20,
     *               '*' is encoded and '~' is kept
     */
    public static String urlEncode(String s, boolean strict) {
        if (s == null) {
            return null;
        }
        String encoded;
        try {
            encoded = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
        if (strict) {
            encoded = encoded.replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        }
        return encoded;
    }

    /** Returns the host of a URL such as "https://host:port/path". */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        String s = url;
        int scheme = s.indexOf("://");
        if (scheme >= 0) {
            s = s.substring(scheme + 3);
        }
        int end = s.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int pos = s.indexOf(c);
            if (pos >= 0 && pos < end) {
                end = pos;
            }
        }
        s = s.substring(0, end);
        int at = s.lastIndexOf('@');
        if (at >= 0) {
            s = s.substring(at + 1);
        }
        int colon = s.lastIndexOf(':');
        if (colon >= 0 && s.indexOf(']') < colon) {
            s = s.substring(0, colon);
        }
        return s;
    }

    // ---------------------------------------------------------------- bytes, hex and Base64

    /** Encodes a text with the named charset. */
    public static byte[] getBytes(String s, String charset) {
        return s == null ? null : s.getBytes(Charset.forName(charset));
    }

    /** Encodes a text with the named charset. */
    public static byte[] toBytes(String s, String charset) {
        return getBytes(s, charset);
    }

    /** Encodes a text as UTF-8. */
    public static byte[] ak(String s) {
        return getBytes(s, "UTF-8");
    }

    /** Decodes bytes with the named charset. */
    public static String fromBytes(byte[] data, String charset) {
        return data == null ? null : new String(data, Charset.forName(charset));
    }

    /** Writes bytes as lower-case hex digits. */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    /** Writes bytes as lower-case hex digits. */
    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    /** Writes bytes as lower-case hex digits. */
    public static String d(byte[] data) {
        return toHex(data);
    }

    /** Encodes bytes as Base64. */
    public static String base64Encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /** Encodes bytes as Base64. */
    public static String encodeBase64(byte[] data) {
        return base64Encode(data);
    }

    /** Encodes the UTF-8 bytes of a text as Base64. */
    public static String base64EncodeText(String s) {
        return base64Encode(s.getBytes(StandardCharsets.UTF_8));
    }

    /** Decodes Base64 (line breaks and spaces are ignored). */
    public static byte[] base64Decode(String s) {
        return Base64.getMimeDecoder().decode(s);
    }

    /** Decodes Base64 (line breaks and spaces are ignored). */
    public static byte[] decodeBase64(String s) {
        return base64Decode(s);
    }

    // ---------------------------------------------------------------- exceptions

    /** Returns the message of an error, or the name of its class when it has none. */
    public static String messageOf(Throwable t) {
        if (t == null) {
            return "";
        }
        String message = t.getMessage();
        return isEmpty(message) ? t.getClass().getName() : message;
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String getMessage(Throwable t) {
        return messageOf(t);
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String getErrorMessage(Throwable t) {
        return messageOf(t);
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String errorMessage(Throwable t) {
        return messageOf(t);
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String toMessage(Throwable t) {
        return messageOf(t);
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String of(Throwable t) {
        return messageOf(t);
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String describe(Throwable t) {
        return messageOf(t);
    }

    /** Returns the message of an error (see {@link #messageOf}). */
    public static String a(Throwable t) {
        return messageOf(t);
    }

    /** Describes an error with its class: "java.io.IOException: message". */
    public static String describeException(Throwable t) {
        if (t == null) {
            return "";
        }
        String message = t.getMessage();
        return isEmpty(message) ? t.getClass().getName() : t.getClass().getName() + ": " + message;
    }

    /** Describes an error with its class (see {@link #describeException}). */
    public static String formatException(Throwable t) {
        return describeException(t);
    }

    /** Returns the stack trace of an error as text. */
    public static String stackTraceOf(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /** Returns the name of a function or formatter (the simple name of its class), used as error code. */
    public static String nameOf(Object o) {
        return o == null ? "" : o.getClass().getSimpleName();
    }

    /** Returns the name of a function (see {@link #nameOf}). */
    public static String getName(Object o) {
        return nameOf(o);
    }

    // ---------------------------------------------------------------- files

    /** Returns true if the file or directory exists. */
    public static boolean exists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** Returns true if the file or directory exists. */
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Returns true if the file or directory exists. */
    public static boolean fileExists(String path) {
        return exists(path);
    }

    /** Returns true if the file or directory exists. */
    public static boolean fileExists(File file) {
        return exists(file);
    }

    /** Returns true if the file or directory exists. */
    public static boolean pathExists(String path) {
        return exists(path);
    }

    /** Returns true if the path names an existing regular file. */
    public static boolean isFile(String path) {
        return !isEmpty(path) && new File(path).isFile();
    }

    /** Returns true if the path names a single existing regular file. */
    public static boolean isPlainPath(String path) {
        return isFile(path);
    }

    /** Returns true if the text is a list of paths separated by '*'. */
    public static boolean isPathList(String path) {
        return path != null && path.indexOf('*') >= 0;
    }

    /** Returns true if the path is absolute. */
    public static boolean isAbsolute(String path) {
        return !isEmpty(path) && new File(path).isAbsolute();
    }

    /** Joins a directory and a name into a path; an empty directory gives the name. */
    public static String joinPath(String directory, String name) {
        if (isEmpty(directory)) {
            return name;
        }
        if (isEmpty(name)) {
            return directory;
        }
        return new File(directory, name).getPath();
    }

    /** Joins a directory and a name into a path (see {@link #joinPath}). */
    public static String combine(String directory, String name) {
        return joinPath(directory, name);
    }

    /** Creates a directory and its missing parents; returns true if it exists afterwards. */
    public static boolean createDirectory(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.mkdirs() || dir.isDirectory();
    }

    /** Reads a stream to its end and closes it. */
    public static byte[] readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Reads a text (such as a certificate) that is either given inline or names a file: when
     * the value names an existing file its UTF-8 content is returned, otherwise the value itself.
     *
     * @param fileOnly true if the value must name a file (an IOException is thrown otherwise)
     */
    public static String readText(String value, boolean fileOnly) throws IOException {
        if (isEmpty(value)) {
            return value;
        }
        File file = new File(value);
        if (value.length() < 4096 && value.indexOf('\n') < 0 && file.isFile()) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        if (fileOnly) {
            throw new IOException("The file [" + value + "] does not exist.");
        }
        return value;
    }

    /** Returns the certificate text of a value: the content of the file it names, or itself. */
    public static String decodeCertificate(String value) {
        try {
            return readText(value, false);
        } catch (IOException ex) {
            return value;
        }
    }

    // ---------------------------------------------------------------- rows and settings

    /**
     * Copies the values of one row into another.
     *
     * @param overwrite false to keep the values that the target already has
     */
    public static void copyRow(ResultRow source, ResultRow target, boolean overwrite) throws SqlException {
        if (source == null || target == null) {
            return;
        }
        String[] keys = source.getKeys();
        if (keys == null) {
            return;
        }
        for (String key : keys) {
            String value = source.getValue(key);
            if (value == null) {
                continue;
            }
            if (overwrite || isEmpty(target.getValue(key))) {
                target.set(key, value);
            }
        }
    }

    /** Copies connection settings into a row (see {@link #copyRow}). */
    public static void copyProperties(ResultRow settings, ResultRow target, boolean overwrite) throws SqlException {
        copyRow(settings, target, overwrite);
    }

    /** Copies connection settings into a row (see {@link #copyRow}). */
    public static void applyConnectionProperties(ResultRow settings, ResultRow target, boolean overwrite) throws SqlException {
        copyRow(settings, target, overwrite);
    }

    // ---------------------------------------------------------------- platform

    /** Returns a system property, or the default when it is not set. */
    public static String getProperty(String name, String def) {
        try {
            return System.getProperty(name, def);
        } catch (SecurityException ex) {
            return def;
        }
    }

    /** Returns the platform family: "Windows", "Mac" or "Unix". */
    public static String getPlatformName() {
        String os = getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (os.startsWith("windows")) {
            return "Windows";
        }
        if (os.startsWith("mac") || os.contains("darwin")) {
            return "Mac";
        }
        return "Unix";
    }

    /** Creates an instance of a class with its public no-argument constructor. */
    public static Object instantiate(Class<?> type) throws SqlException {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            throw new SqlException("Instantiate", "Unable to create an instance of " + type.getName() + ": " + messageOf(ex), ex);
        }
    }

    /** Returns a new unique identifier. */
    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** Returns a random number from 0 (inclusive) to the bound (exclusive). */
    public static int nextRandom(int bound) {
        return RANDOM.nextInt(bound);
    }

    /**
     * Waits on a lock object for at most the given time; an interruption ends the wait and
     * keeps the thread's interrupted flag.
     *
     * @param lock true to take the lock's monitor first (when the caller does not hold it)
     */
    public static void waitOn(Object lockObject, int millis, boolean lock) {
        try {
            if (lock) {
                synchronized (lockObject) {
                    lockObject.wait(millis);
                }
            } else {
                lockObject.wait(millis);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }
}
