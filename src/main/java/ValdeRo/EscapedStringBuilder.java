package ValdeRo;

/**
* Builder for an escaped property string.
*
*/

public class EscapedStringBuilder
{

  /**
  * The string buffer.
  */
  private StringBuilder buffer;
  /**
  * The formatter.
  */
  private TextFormatter formatter = new TextFormatter();



  /**
  * To string.
  *
  * @return                 String.
  */
  @Override
  public String toString()
  {
    return formatter.format(buffer);
  }

  /**
  * Escape a string.
  *
  * @param string           String.
  * @param escapeChar       Additional character to escape.
  * @param iterate          Flag to enable escaping.
  *
  * @return                 Escaped string.
  */

  public static String escape(String string, char escapeChar, boolean iterate)
  {
    return escape(string, new char[]{escapeChar}, iterate);
  }

  /**
  * Escape a string.
  *
  * @param string           String.
  * @param escapes          Additional characters to escape.
  * @param iterate          Flag to enable escaping.
  *
  * @return                 Escaped string.
  */

  public static String escape(String string, char[] escapes, boolean iterate)
  {
    if (!iterate)
      return string;

    final char[] chars   =
    {
      '/', '[', '\\'
    };
    final int charCount = chars.length;
    final int escapeCount = escapes == null ? 0 : escapes.length;
    boolean escaped = false;
    StringBuilder buffer = null;

    for (int i = 0; i < string.length(); i++)
    {
      char c = string.charAt(i);

      for (int j = 0; j < charCount + escapeCount; j++)
      {
        char check;

        if (j < charCount)
          check = chars[j];

        else
          check = escapes[j - charCount];

        if (c != check)
        {

          /* Not a character to escape */
          continue;
        }

        if (!escaped)
        {
          escaped = true;
          buffer  = new StringBuilder();
          buffer.append(string.substring(0, i));
        }

        buffer.append("\\");
        break;
      }

      if (escaped)
        buffer.append(c);
    }

    if (!escaped)
      return string;

    else
      return buffer.toString();
  }



}
