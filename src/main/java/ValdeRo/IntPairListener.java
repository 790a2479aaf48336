/*
 * Callback receiving a pair of ints, a node and an edge.
 */
package ValdeRo;

public interface IntPairListener
{
	public void onPair(int node, int edge);
}
