package ValdeRo;

/**
 * A query in a SET clause that ExecModel does not run ahead of the UPDATE (the source evaluates
 * it with the UPDATE).
 */
public class RestrictedUpdate extends UpdateNode
{
	public RestrictedUpdate(QueryNode root)
	{
		super(root);
	}
}
