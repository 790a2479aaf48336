/*
 * Parses the input as a timestamp, with the current time as its default, and renders it relative
 * to a reference time. The reference is now unless the first parameter is non-empty, in which case
 * that parameter is parsed with the optional format in the second parameter. Any failure is
 * rethrown as a CredentialException carrying the cause's message.
 */
package ValdeRo;

public class TimestampFormatter extends FormatterBase implements ValueFormatter {
  public TimestampFormatter() {
  }

  @Override
  public String format(String input, String[] params) throws CredentialException {
    try {
      TimestampValue nv = null;
      String fmt = null;
      nv = TimestampValue.now();
      // Get the format
      if (params != null) {
        if (params.length > 1) {
          fmt = params[1];
        }
        if (params.length > 0 && !StringUtils.isEmpty(params[0])) {
          nv = TimestampValue.parse(params[0], fmt);
        }
      }
      return StringUtils.toText(
          StringUtils.parseTimestamp(input, TimestampValue.now(), fmt).relativeTo(nv));
    } catch (Exception ne) {
      throw new CredentialException(StringUtils.nameOf(this), StringUtils.getMessage(ne));
    }
  }
}
