/*
 * Mutable pair with a public name and an arbitrary Object value.
 */
package ValdeRo;

final class NameValuePair2
{
	public String name;
	public Object value;
}
