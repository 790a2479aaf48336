/*
 * Node holding two values on BaseNode, with its kind set to 0.
 */
package ValdeRo;

public class TypedPair extends BaseNode
{
	public TypedPair( Object first, Object second)
	{
		super( first, second );
		setKind( 0 );
	}
}
