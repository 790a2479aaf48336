package ValdeRo;

import java.util.List;

/**
 * Builds conditions out of conditions.
 */
public final class Predicates {

	private Predicates() {
	}

	/**
	 * Joins conditions with AND or OR, left to right: a AND b AND c is ((a AND b) AND c).
	 *
	 * @param predicates the conditions (AbstractStatement); null items are skipped
	 * @param operator AND or OR
	 * @return the joined condition, the only one when there is one, null when there is none
	 */
	public static AbstractStatement combine(List predicates, LogicalOperator operator) {
		AbstractStatement result = null;
		if (predicates == null) {
			return null;
		}
		for (Object item : predicates) {
			if (item == null) {
				continue;
			}
			AbstractStatement predicate = (AbstractStatement) item;
			result = result == null ? predicate : new BinaryPredicate(result, operator, predicate);
		}
		return result;
	}
}
