package ValdeRo;

/**
 * Writes a setting's value as a connection string holds it: a value holding a separator
 * (';' or '='), a quote or surrounding blanks is written in double quotes, its quotes doubled.
 */
final class ValueCodec {

    private ValueCodec() {
    }

    /**
     * Returns true if the value is written quoted, or needs to be.
     */
    public static boolean handles(String value) {
        return isQuoted(value) || value.indexOf(';') >= 0 || value.indexOf('=') >= 0
            || value.indexOf('"') >= 0 || !value.equals(value.trim());
    }

    /**
     * Returns the value in quotes, its quotes doubled; a quoted value is returned as it is.
     */
    public static String encode(String value) {
        if (isQuoted(value)) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns the value a quoted value stands for; any other value is returned as it is.
     */
    public static String decode(String value) {
        if (!isQuoted(value)) {
            return value;
        }
        return value.substring(1, value.length() - 1).replace("\"\"", "\"");
    }

    private static boolean isQuoted(String value) {
        return value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"");
    }
}
