package ValdeRo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Text helpers for connection settings: null-safe comparisons, lists, numbers and flags.
 */
public final class TextUtil {

    /** Certificate store types (the numbering of the TLS and SSH engines). */
    private static final String[] CERT_STORE_TYPES = {
        "USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE", "JKSBLOB", "PEMKEY_FILE", "PEMKEY_BLOB",
        "PUBLIC_KEY_FILE", "PUBLIC_KEY_BLOB", "SSHPUBLIC_KEY_BLOB", "P7BFILE", "P7BBLOB",
        "SSHPUBLIC_KEY_FILE", "PPKFILE", "PPKBLOB", "XMLFILE", "XMLBLOB", "JWKFILE", "JWKBLOB",
        "SECURITY_KEY", "BCFKSFILE", "BCFKSBLOB", "PKCS11"
    };

    /** Store type of "AUTO": the engine finds the type from the content. */
    private static final int CERT_STORE_AUTO = 99;

    private TextUtil() {
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Returns true if the text is null or has no characters. */
    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    /** Returns the text, or the default when it is null. */
    public static String valueOrDefault(String s, String def) {
        return s == null ? def : s;
    }

    /** Compares two texts exactly; two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Compares two texts ignoring case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Compares two parameter names ignoring case. */
    public static boolean namesMatch(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Returns true if the file is given and exists. */
    public static boolean fileExists(File f) {
        try {
            return f != null && f.exists();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Reads a flag: true/yes/on/1/t/y or false/no/off/0/f/n (any case); anything else gives
     * the default.
     */
    public static boolean toBoolean(String s, boolean def) {
        if (s == null) {
            return def;
        }
        String t = s.trim().toLowerCase(Locale.ROOT);
        if (t.equals("true") || t.equals("yes") || t.equals("on") || t.equals("1") || t.equals("t") || t.equals("y")) {
            return true;
        }
        if (t.equals("false") || t.equals("no") || t.equals("off") || t.equals("0") || t.equals("f") || t.equals("n")) {
            return false;
        }
        return def;
    }

    /** Parses a whole integer; empty or invalid text gives the default. */
    public static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Parses the integer at the start of the text (such as "12 rows"), skipping leading blanks;
     * the default when the text does not start with a number.
     */
    public static int parseInt(String s, int def) {
        if (s == null) {
            return def;
        }
        String t = s.trim();
        int end = 0;
        if (end < t.length() && (t.charAt(end) == '-' || t.charAt(end) == '+')) {
            end++;
        }
        int digits = end;
        while (end < t.length() && Character.isDigit(t.charAt(end))) {
            end++;
        }
        if (end == digits) {
            return def;
        }
        try {
            return Integer.parseInt(t.substring(0, end));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Parses a count such as "20" or "20.0"; -1 when the text is empty or not a number.
     */
    public static int parseNumber(String s) {
        if (isEmpty(s) || s.trim().length() == 0) {
            return -1;
        }
        String t = s.trim();
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            try {
                double d = Double.parseDouble(t);
                if (Double.isNaN(d)) {
                    return -1;
                }
                return d >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) d;
            } catch (NumberFormatException e2) {
                return -1;
            }
        }
    }

    /**
     * Returns the number of a certificate store type name (USER 0, MACHINE 1, PFXFILE 2,
     * PEMKEY_FILE 6, PPKFILE 14, ... AUTO 99); empty text gives USER, an unknown name AUTO.
     */
    public static int toCertStoreType(String s) {
        if (s == null || s.trim().length() == 0) {
            return 0;
        }
        String t = s.trim().toUpperCase(Locale.ROOT);
        for (int i = 0; i < CERT_STORE_TYPES.length; i++) {
            if (CERT_STORE_TYPES[i].equals(t) || CERT_STORE_TYPES[i].replace("_", "").equals(t.replace("_", ""))) {
                return i;
            }
        }
        try {
            return Integer.parseInt(t);
        } catch (NumberFormatException e) {
            return CERT_STORE_AUTO;
        }
    }

    /**
     * Splits the text at each occurrence of the delimiter (a literal text), trimming the parts
     * and keeping empty ones; null for null text.
     */
    public static String[] splitString(String s, String delimiter) {
        if (s == null) {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        if (isEmpty(delimiter)) {
            parts.add(s.trim());
        } else {
            int start = 0;
            int pos;
            while ((pos = s.indexOf(delimiter, start)) >= 0) {
                parts.add(s.substring(start, pos).trim());
                start = pos + delimiter.length();
            }
            parts.add(s.substring(start).trim());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Splits the text at each separator character, trimming the parts; empty array for null. */
    public static String[] splitByChar(String s, char separator) {
        if (s == null) {
            return new String[0];
        }
        return splitString(s, String.valueOf(separator));
    }

    /**
     * Splits a list at any of the delimiter characters.
     *
     * @param trim    trim the items
     * @param empties keep empty items
     */
    public static String[] splitList(String s, boolean trim, String delimiters, boolean empties) {
        return BytesUtil.splitString(s, delimiters, trim, empties);
    }

    /** Replaces the placeholders {0}, {1}, ... by the arguments (no other quoting rules). */
    public static String format(String pattern, String... args) {
        if (pattern == null || args == null) {
            return pattern;
        }
        StringBuilder sb = new StringBuilder(pattern.length() + 32);
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int close = c == '{' ? pattern.indexOf('}', i + 1) : -1;
            if (close > i + 1) {
                int index = toInt(pattern.substring(i + 1, close), -1);
                if (index >= 0 && index < args.length) {
                    sb.append(args[index] == null ? "" : args[index]);
                    i = close + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
