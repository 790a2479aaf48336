package ValdeRo;

/**
 * Small helpers of the SQL writers and of the query planner: text tests, the column definition
 * and function text of a dialect, and what a table name or column stands for.
 */
final class SqlUtil {

	private SqlUtil() {
	}

	/** Tells whether a text is null or empty. */
	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Tells whether two texts are equal ignoring case (two nulls are equal). */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	/**
	 * Tells whether a table name stands for a table of the data source: not a join, a nested
	 * table, a table-valued function, a sub-query or a pivot.
	 */
	public static boolean isPhysicalTable(TableName table) {
		return table != null && !table.hasJoin() && !table.isNested() && !table.isFunction()
				&& !table.isSubquery() && table.getPivot() == null;
	}

	/**
	 * Tells whether a column is hidden: its metadata marks it so (the property IsHidden, or
	 * other:ishidden, is true).
	 */
	public static boolean isHidden(ColumnInfo column) {
		if (column == null)
			return false;
		String value = column.getProperty("IsHidden");
		if (value == null)
			value = column.getProperty("other:ishidden");
		return StringUtils.toBoolean(value, false);
	}

	/**
	 * Writes a column definition as it follows ADD in an ALTER TABLE statement: a space, the
	 * quoted name, the type with its length (label) and scale (defaultValue), NOT NULL for a
	 * column that takes no null, and DEFAULT with the column's default expression (comment).
	 *
	 * @param column the column definition
	 * @param quoting how names are quoted
	 */
	public static String formatColumn(ColumnType column, Quoting quoting) {
		StringBuilder sb = new StringBuilder(" ");
		sb.append(quoting.quoteIdentifier(column.name));
		String type = column.sqlType;
		if (!isEmpty(type)) {
			sb.append(' ').append(type);
			if (type.indexOf('(') < 0 && !isEmpty(column.label)) {
				sb.append('(').append(column.label);
				if (!isEmpty(column.defaultValue))
					sb.append(',').append(column.defaultValue);
				sb.append(')');
			}
		}
		if (!column.nullable)
			sb.append(" NOT NULL");
		if (!isEmpty(column.comment))
			sb.append(" DEFAULT ").append(column.comment);
		return sb.toString();
	}

	/**
	 * Writes a function call with the writer of a dialect, its arguments written by the writer:
	 * NEGATE(x) as -(x), any other function as name(arg, ...).
	 *
	 * @param function the function call
	 * @param writer the writer of the dialect
	 */
	public static String formatFunction(FunctionNode function, SqlWriter writer) {
		ColumnDefinitions<Expression> args = function.getArguments();
		int count = args == null ? 0 : args.size();
		if (equalsIgnoreCase(function.getName(), "NEGATE") && count == 1)
			return "-(" + writer.translate(args.get(0)) + ")";
		StringBuilder sb = new StringBuilder(function.getName()).append('(');
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(writer.translate(args.get(i)));
		}
		return sb.append(')').toString();
	}
}
