/*
 * Marks a tagged value with the tag 0xa0, set on construction.
 */
package ValdeRo;

class AppTaggedValue extends TaggedValue
{
	public AppTaggedValue()
	{
		super();
		tag = 0xa0;
	}
}
