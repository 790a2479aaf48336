package ValdeRo;

/**
 * A node of a binary code tree: its parent, the branches for a 0 and a 1 bit, and the symbol
 * that a leaf stands for.
 */
class TrieNode {

	public TrieNode parent;
	public TrieNode zero;
	public TrieNode one;
	public char symbol = 0;

	public TrieNode(TrieNode parent, TrieNode zero, TrieNode one) {
		this.parent = parent;
		this.zero = zero;
		this.one = one;
	}
}
