package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces, in the WHERE and HAVING conditions of a query, a run of ORs that compare one
 * column with literals (a = 1 OR a = 2 OR a = 3) by one IN test (a IN (1, 2, 3)). Other
 * conditions are left as they are; both sides of a UNION are converted.
 */
public class OrToInConverter {

	/**
	 * Converts the conditions of every SELECT of a query.
	 *
	 * @param query the query
	 */
	public void convert(SqlQuery query) {
		if (query != null) {
			convert(query.getQuerySpec());
		}
	}

	private void convert(ColumnDefault node) {
		if (node instanceof SetOperation) {
			convert(((SetOperation) node).getLeft());
			convert(((SetOperation) node).getRight());
		}
		else if (node instanceof SelectNode) {
			SelectNode select = (SelectNode) node;
			AbstractStatement where = select.getWhere();
			AbstractStatement converted = convert(where);
			if (converted != where) {
				select.setWhere(converted);
			}
			AbstractStatement having = select.getHaving();
			converted = convert(having);
			if (converted != having) {
				select.setHaving(converted);
			}
		}
	}

	/**
	 * Converts a condition: an OR whose terms all compare the same column with a literal
	 * becomes an IN test; the sides of AND and other ORs are converted in turn.
	 *
	 * @param condition the condition, or null
	 * @return the converted condition (the same object if nothing changed)
	 */
	AbstractStatement convert(AbstractStatement condition) {
		if (!(condition instanceof BinaryPredicate)) {
			return condition;
		}
		BinaryPredicate binary = (BinaryPredicate) condition;
		if (binary.getOperator() == LogicalOperator.Or) {
			List<BetweenPredicate> terms = new ArrayList<BetweenPredicate>();
			if (collect(binary, terms) && terms.size() > 1) {
				StringBuilder list = new StringBuilder("(");
				for (int i = 0; i < terms.size(); i++) {
					list.append(i == 0 ? "" : ", ").append(Expression.sqlOf(terms.get(i).getRight()));
				}
				list.append(')');
				return new BetweenPredicate(terms.get(0).getLeft(), ComparisonOperator.IN,
						new Expression(list.toString(), null));
			}
		}
		Expression left = binary.getLeft();
		Expression right = binary.getRight();
		Expression newLeft = left instanceof AbstractStatement ? convert((AbstractStatement) left) : left;
		Expression newRight = right instanceof AbstractStatement ? convert((AbstractStatement) right) : right;
		return newLeft == left && newRight == right ? condition
				: new BinaryPredicate(newLeft, binary.getOperator(), newRight);
	}

	/**
	 * Collects the terms of a run of ORs; tells whether every term compares the same column
	 * with a literal (col = literal).
	 */
	private static boolean collect(Expression condition, List<BetweenPredicate> terms) {
		if (condition instanceof BinaryPredicate) {
			BinaryPredicate binary = (BinaryPredicate) condition;
			return binary.getOperator() == LogicalOperator.Or && collect(binary.getLeft(), terms)
					&& collect(binary.getRight(), terms);
		}
		if (!(condition instanceof BetweenPredicate)) {
			return false;
		}
		BetweenPredicate comparison = (BetweenPredicate) condition;
		if (comparison.getOperator() != ComparisonOperator.EQUAL || !(comparison.getLeft() instanceof ReferenceNode)
				|| !(comparison.getRight() instanceof TypedLiteral)
				|| ((TypedLiteral) comparison.getRight()).isParameter()) {
			return false;
		}
		if (!terms.isEmpty() && !sameColumn((ReferenceNode) terms.get(0).getLeft(), (ReferenceNode) comparison.getLeft())) {
			return false;
		}
		terms.add(comparison);
		return true;
	}

	private static boolean sameColumn(ReferenceNode first, ReferenceNode second) {
		if (!StringUtils.equalNames(first.getColumn(), second.getColumn())) {
			return false;
		}
		String firstTable = first.getTable() == null ? null : first.getTable().getName();
		String secondTable = second.getTable() == null ? null : second.getTable().getName();
		return firstTable == null ? secondTable == null : StringUtils.equalNames(firstTable, secondTable);
	}
}
