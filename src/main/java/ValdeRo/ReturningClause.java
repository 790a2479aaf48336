package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * The RETURNING clause of a data-changing statement: the items it returns, each kept as the SQL
 * text it was written with.
 */
public class ReturningClause implements Cloneable {

	private List<String> items = new ArrayList<String>();

	/**
	 * Creates a clause.
	 *
	 * @param items the SQL text of each returned item
	 */
	public ReturningClause(List<String> items) {
		this.items.addAll(items);
	}

	/** Returns the SQL text of each returned item. */
	public List<String> getItems() {
		return items;
	}

	/** Tells whether the clause returns all the columns (RETURNING *). */
	public boolean isAll() {
		return items.size() == 1 && "*".equals(items.get(0).trim());
	}

	/** Returns the clause as SQL: RETURNING item, item... */
	public String toSql() {
		StringBuilder sb = new StringBuilder("RETURNING ");
		for (int i = 0; i < items.size(); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(items.get(i));
		}
		return sb.toString();
	}

	@Override
	public Object clone() {
		return new ReturningClause(items);
	}

	@Override
	public String toString() {
		return toSql();
	}
}
