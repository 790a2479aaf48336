package ValdeRo;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drops DISTINCT from the queries of a tree whose rows are unique already: a query that reads
 * one table, without a join or GROUP BY, and selects plain columns that hold all the columns
 * of a unique key of that table (as the {@link TaskContextBase} knows them).
 */
final class DistinctRemovalVisitor implements Visitor2 {

	private final Object context;

	/**
	 * Creates the visitor.
	 *
	 * @param context the context of the step; a {@link TaskContextBase} tells the unique keys
	 */
	public DistinctRemovalVisitor(Object context) {
		this.context = context;
	}

	@Override
	public void visit(QueryNode query) {
		if (query == null || !query.isDistinct() || !(context instanceof TaskContextBase)) {
			return;
		}
		ColumnDefinitions<TableName> tables = query.getTables();
		if (tables == null || tables.size() != 1) {
			return;
		}
		TableName table = tables.get(0);
		if (table == null || table.hasJoin() || table.isNested() || table.isSubquery()
				|| table.isFunction()) {
			return;
		}
		ColumnDefinitions<Expression> groupBy = query.getGroupBy();
		if (groupBy != null && !groupBy.isEmpty()) {
			return;
		}
		ColumnDefinitions<Node> columns = query.getColumns();
		if (columns == null || columns.isEmpty()) {
			return;
		}
		Set<String> selected = new HashSet<String>();
		for (Node column : columns) {
			String name = columnName(column);
			if (name != null) {
				selected.add(name.toLowerCase(Locale.ROOT));
			}
		}
		for (List<String> key : ((TaskContextBase) context).getUniqueKeys(table)) {
			boolean all = !key.isEmpty();
			for (String col : key) {
				if (!selected.contains(col.toLowerCase(Locale.ROOT))) {
					all = false;
					break;
				}
			}
			if (all) {
				query.setDistinct(false);
				return;
			}
		}
	}

	/**
	 * Returns the name of the column a select item stands for when it is a plain column (a
	 * reference, or a possibly qualified, possibly quoted name as written), else null.
	 */
	private static String columnName(Node column) {
		if (column == null) {
			return null;
		}
		if (column instanceof ReferenceNode) {
			return column.getName();
		}
		Expression e = column.getExpression();
		String text = (e != null ? e : column).getText();
		Matcher m = text == null ? null : PLAIN_COLUMN.matcher(text.trim());
		if (m == null || !m.matches()) {
			return null;
		}
		String last = m.group(3);
		return last.startsWith("\"") ? last.substring(1, last.length() - 1) : last;
	}

	private static final Pattern PLAIN_COLUMN = Pattern.compile(
			"((\"[^\"]+\"|[A-Za-z_][A-Za-z0-9_$]*)\\.){0,3}(\"[^\"]+\"|[A-Za-z_][A-Za-z0-9_$]*)");

	@Override
	public void visit(TableName table) {
	}

	@Override
	public void visit(Node node) {
	}

	@Override
	public void visit(AbstractStatement statement) {
	}

	@Override
	public void visit(SqlObject object) {
	}
}
