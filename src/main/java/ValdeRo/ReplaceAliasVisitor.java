package ValdeRo;

import java.util.List;

/**
 * Replaces alias with originally referenced expression in projection
 * (select, with, ...).
 */
public final class ReplaceAliasVisitor extends CommandTask {

	/**
	 * @param cb
	 *            context builder
	 * @param volt2bupErrors
	 *            global list of errors
	 */
	public ReplaceAliasVisitor(final ContextBuilder cb,
			final List<Exception> volt2bupErrors) {
		super(OptionKey.ReplaceAliasInProjection, cb, volt2bupErrors);
	}

	/**
	 * Recursive visitor, which replaces aliases with full expressions.
	 *
	 * @param dlnElement
	 *            syntax tree node
	 * @param rw
	 *            read/write tool
	 */
	@Override
	public void rewrite(final ColumnDefault dlnElement, final TreeRewriter rw) {

		IdentifierLengthLimiter replace = new IdentifierLengthLimiter(null, this.errors);
		replace.traverse(dlnElement, this.contextBuilder, rw);
	}

	/**
	 * Matcher used in final decision about possible replacement.
	 *
	 * @param dlnElement
	 *            syntax tree node
	 * @return true if tree element is replaceable, false otherwise
	 */
	@Override
	protected boolean matches(final ColumnDefault dlnElement) {
		return this.isApplicable(dlnElement);
	}
}
