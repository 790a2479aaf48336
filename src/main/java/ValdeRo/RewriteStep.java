package ValdeRo;

import java.util.List;

/**
 * The first step of a chain of rewrite visitors: it counts the queries a pass hands it and
 * passes each on to its parent step, if any.
 */
public class RewriteStep extends TreeVisitor {

	private int queries;

	/**
	 * Creates a step.
	 *
	 * @param parent the step that handles the queries after this one, or null
	 * @param errors the list that collects the errors, or null for a new one
	 */
	public RewriteStep(TreeVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	@Override
	protected void visitQuery(ColumnDefault node) throws Exception {
		queries++;
		super.visitQuery(node);
	}

	/**
	 * Returns how many queries the step was handed.
	 */
	public int getQueryCount() {
		return queries;
	}
}
