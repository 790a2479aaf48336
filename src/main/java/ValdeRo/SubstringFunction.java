/*
 * Evaluates SQL-style SUBSTRING with a 1-based start and an optional length. It returns null for a
 * null string and an empty string when the start lies past the end.
 */
package ValdeRo;

/**
 * Represents SUBSTRING function.
 */
public class SubstringFunction extends AbstractFunction {

  public SubstringFunction() {
    super("SUBSTRING", 12, 2, 3);
  }

  @Override
  public Object evaluate(RowSource2 source, Object[] args) throws Exception {
    validateArgs(args);

    if (isNullValue(args[0])) {
      return null;
    }

    String str = Values.asString(args[0], (String) null);
    int start = -1;
    // A start below 1 clamps to the first character; for example, SUBSTRING('hello', 2, 10) uses
    // offset 1 and end min(5, 11), giving 'ello'.
    int offset = Values.asInt(args[1], 0) - 1;
    if (offset < 0) {
      offset = 0;
    }

    if (offset >= str.length()) {
      return "";
    }

    int len = str.length() - offset;
    if (args.length > 2) {
      len = Values.asInt(args[2], 0);
    }
    if (len < 0) {
      throw QueryErrors.create("Function", QueryErrors.create("You must specify a positive number for the length."), new Object[0]);
    }
    return str.substring(offset, Math.min(str.length(), offset + len));
  }
}
