/*
 * Tree node with optional left and right links. An unset link makes getLeft or getRight return the
 * node itself, and isComplete needs both links set.
 */
package ValdeRo;

class ChainedNode extends TreeNode
{
	private TreeNode left;
	private TreeNode right;

	public ChainedNode( NodeKey key, NodeContext context )
	{
		super( key, context );
	}

	void setLeft( TreeNode node )
	{
		left = node;
	}

	void setRight( TreeNode node )
	{
		right = node;
	}

	boolean isComplete()
	{
		return right != null && left != null;
	}

	@Override
	public TreeNode getLeft()
	{
		return left == null ? this : left;
	}

	@Override
	public TreeNode getRight()
	{
		return right == null ? this : right;
	}
}
