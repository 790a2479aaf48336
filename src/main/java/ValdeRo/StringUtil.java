package ValdeRo;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Null-safe text helpers used by the SQL dialect, the DDL parser and the metadata queries.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Compares two texts exactly; two nulls are equal. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Compares two texts ignoring case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Compares two setting values ignoring case and surrounding blanks. */
    public static boolean textEquals(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.trim().equalsIgnoreCase(b.trim());
    }

    /** Compares two names (of groups, parameters, ...) ignoring case. */
    public static boolean namesEqual(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /**
     * Compares two character set names: "UTF8", "utf-8" and "Utf_8" are the same set, and so
     * are two aliases of one set known to the JVM.
     */
    public static boolean charsetsEqual(String a, String b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (charsetKey(a).equals(charsetKey(b))) {
            return true;
        }
        try {
            return Charset.forName(a.trim()).equals(Charset.forName(b.trim()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String charsetKey(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replace("-", "").replace("_", "");
    }

    /** Returns true if the text starts with the prefix, optionally ignoring case. */
    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null || prefix.length() > s.length()) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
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

    /** Returns true if the text (such as a list of SQL hints) contains the word, ignoring case. */
    public static boolean contains(String s, String part) {
        return contains(s, part, true);
    }

    /** Returns true if one of the items (such as SQL hints) equals the word, ignoring case. */
    public static boolean contains(String[] items, String part) {
        if (items == null) {
            return false;
        }
        for (String item : items) {
            if (equalsIgnoreCase(item == null ? null : item.trim(), part)) {
                return true;
            }
        }
        return false;
    }

    /** Replaces every occurrence of a literal text (not a pattern); null text stays null. */
    public static String replace(String s, String from, String to) {
        if (s == null || from == null || from.length() == 0) {
            return s;
        }
        return s.replace(from, to == null ? "" : to);
    }

    /** Folds an unquoted identifier to lower case, as PostgreSQL does. */
    public static String foldCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }
}
