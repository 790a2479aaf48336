package ValdeRo;

import java.util.List;

/**
 * The base of the visitors that transform the queries of a statement in the scope of their
 * enclosing query. Transformers are chained: a transformer handles the queries it knows in
 * transform and hands the others to its parent; both sides of a set operation are transformed
 * in turn. The warnings a pass meets and goes on after are collected in a shared list.
 */
public class NodeTransformer extends TreeVisitor {

	/** The warnings met during the pass (the same list as the errors). */
	protected final List<Exception> warnings;

	/**
	 * Creates a transformer.
	 *
	 * @param parent the transformer that handles what this one leaves, or null
	 * @param warnings the list that collects the warnings, or null for the parent's (or a new one)
	 */
	public NodeTransformer(NodeTransformer parent, List<Exception> warnings) {
		super(parent, warnings);
		this.warnings = this.errors;
	}

	/**
	 * Transforms a statement: both sides of a set operation, else the statement itself (by
	 * default the parent transformer does).
	 *
	 * @param node the statement
	 * @param scope the scope of the enclosing query, or null
	 * @param visitor the visitor of the pass, or null
	 * @throws Exception if the transformation fails
	 */
	public void transform(ColumnDefault node, QueryScope scope, TreeVisitor visitor) throws Exception {
		if (node instanceof CompoundSelectNode) {
			transform(((CompoundSelectNode) node).getLeft(), scope, visitor);
			transform(((CompoundSelectNode) node).getRight(), scope, visitor);
			return;
		}
		if (parent instanceof NodeTransformer) {
			((NodeTransformer) parent).transform(node, scope, visitor);
		}
	}
}
