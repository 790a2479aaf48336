/*
 * Wraps the input in an HTML span whose style attribute is the first argument, inserted as given
 * without quotes; an empty argument array is an error.
 */
package ValdeRo;

public class StyleFormatter extends FormatterBase implements ValueFormatter {
  public StyleFormatter() {
  }

  @Override
  public String format(String s, String[] args) throws CredentialException {
    if (args.length < 1) {
      throw new CredentialException(StringUtils.nameOf(this), "You must set one parameter.");
    }

    return "<span style=" + args[0] + ">" + s + "</span>";
  }
}
