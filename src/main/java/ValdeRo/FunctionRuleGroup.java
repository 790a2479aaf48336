package ValdeRo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A named group of function rules, as the rewriter registries list them
 * ({@link FunctionRegistry}, {@link ColumnRewriter}): the group applies to a node when one of
 * its rules does, and rewrites it with the first rule that applies. A group whose kind the first
 * commit holds no rule for holds none and applies to nothing.
 */
abstract class FunctionRuleGroup implements Rewriter {

	private final List<Rewriter> rules;

	/**
	 * Creates a group.
	 *
	 * @param rules its rules, in the order they are tried
	 */
	protected FunctionRuleGroup(Rewriter... rules) {
		this.rules = new ArrayList<Rewriter>(Arrays.asList(rules));
	}

	/** Returns the rules of the group. */
	public List<Rewriter> getRules() {
		return rules;
	}

	@Override
	public boolean matches(Node node) {
		for (Rewriter rule : rules) {
			if (rule.matches(node)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Expression rewrite(Node node) throws Exception {
		for (Rewriter rule : rules) {
			if (rule.matches(node)) {
				return rule.rewrite(node);
			}
		}
		return node;
	}
}
