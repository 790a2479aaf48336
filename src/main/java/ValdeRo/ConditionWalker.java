package ValdeRo;

/**
 * The base of the steps that rewrite the conditions of a query: the WHERE and HAVING conditions
 * of every SELECT of the query (both sides of a set operation) are given to rewrite(...), and a
 * condition it changes takes the place of the old one.
 */
public abstract class ConditionWalker {

	/**
	 * Rewrites the WHERE and HAVING conditions of the SELECTs of a statement.
	 *
	 * @param node the statement
	 */
	protected void rewriteConditions(ColumnDefault node) {
		if (node instanceof SetOperation) {
			rewriteConditions(((SetOperation) node).getLeft());
			rewriteConditions(((SetOperation) node).getRight());
		}
		else if (node instanceof SelectNode) {
			SelectNode select = (SelectNode) node;
			AbstractStatement where = select.getWhere();
			AbstractStatement rewritten = rewrite(where);
			if (rewritten != where) {
				select.setWhere(rewritten);
			}
			AbstractStatement having = select.getHaving();
			rewritten = rewrite(having);
			if (rewritten != having) {
				select.setHaving(rewritten);
			}
		}
	}

	/**
	 * Returns the condition rewritten (the same object if nothing changed).
	 *
	 * @param condition the condition, or null
	 */
	abstract AbstractStatement rewrite(AbstractStatement condition);

	/**
	 * Returns a comparison or AND/OR with both its sides rewritten (the same object if neither
	 * changed).
	 */
	AbstractStatement rewriteSides(BinaryPredicate binary) {
		Expression left = binary.getLeft();
		Expression right = binary.getRight();
		Expression newLeft = left instanceof AbstractStatement ? rewrite((AbstractStatement) left) : left;
		Expression newRight = right instanceof AbstractStatement ? rewrite((AbstractStatement) right) : right;
		return newLeft == left && newRight == right ? binary : new BinaryPredicate(newLeft, binary.getOperator(), newRight);
	}
}
