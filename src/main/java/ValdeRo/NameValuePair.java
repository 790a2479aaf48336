/*
 * Mutable holder that pairs a name with an SqlValue.
 */
package ValdeRo;

final class NameValuePair
{
  public String name;
  public SqlValue value;
}
