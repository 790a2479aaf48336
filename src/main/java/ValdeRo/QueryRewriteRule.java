package ValdeRo;

import java.util.List;

/**
 * A rewrite step that works as a rule: built with its key, the {@link RuleController} of the
 * pass (the connection's defaults and the options that switch the rules on) and the list that
 * collects its errors. {@link #run} applies the rule to a statement when the rule is switched
 * on and {@link #accept(ColumnDefault)} takes the statement; the rule does its work in
 * {@link #visit(ColumnDefault, VisitContext)}.
 */
public abstract class QueryRewriteRule extends CommandTask {

	/** The controller of the pass. */
	protected final RuleController controller;

	/**
	 * Creates a rule.
	 *
	 * @param option the key of the rule
	 * @param controller the controller of the pass, or null
	 * @param exceptions the list that collects the errors, or null for a new one
	 */
	protected QueryRewriteRule(OptionKey option, RuleController controller, List<Exception> exceptions) {
		super(option, controller, exceptions);
		this.controller = controller;
	}

	/**
	 * Does the work of the rule on a statement.
	 *
	 * @param node the statement
	 * @param argument the state of the pass
	 */
	public abstract void visit(ColumnDefault node, VisitContext argument);

	/**
	 * Tells whether the rule takes the statement; by default {@link #canApply}.
	 *
	 * @param node the statement
	 */
	protected boolean accept(ColumnDefault node) {
		return canApply(node);
	}

	/**
	 * The base test of the rules: the statement is a query.
	 *
	 * @param node the statement
	 */
	protected boolean canApply(ColumnDefault node) {
		return isSupported(node);
	}

	@Override
	protected boolean applies(ColumnDefault node) {
		return super.applies(node) && accept(node);
	}

	/**
	 * Applies the rule to a statement if it is switched on and takes the statement; with a
	 * state other than a {@link VisitContext} the step runs as any other step. An error of the
	 * rule is collected.
	 *
	 * @param node the statement
	 * @param state the state of the pass (a VisitContext), or null for a new one
	 */
	@Override
	public void run(ColumnDefault node, Object state) {
		if (state != null && !(state instanceof VisitContext)) {
			super.run(node, state);
			return;
		}
		if (node == null || !applies(node)) {
			return;
		}
		try {
			visit(node, state == null ? new VisitContext() : (VisitContext) state);
		}
		catch (RuntimeException e) {
			exceptions.add(e);
		}
	}
}
