package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the rows of a multi-row INSERT into a local table, which an INSERT ... SELECT then
 * moves into the target table: the columns the INSERT names, then its rows, each value a
 * constant or the value of a parameter.
 */
public class BulkLoader {

	private final ConnectionProperties context;
	private final ResultCache.LocalTable table;

	/**
	 * Creates a loader.
	 *
	 * @param context the settings of the connection
	 * @param table the local table the rows go into
	 */
	public BulkLoader(ConnectionProperties context, ResultCache.LocalTable table) {
		if (table == null) {
			throw new SqlException("42P01", "The temporary table of the bulk INSERT does not exist.");
		}
		this.context = context;
		this.table = table;
	}

	/**
	 * Sets the columns of the table: those the INSERT names, described by the columns of the
	 * target table of the same name (VARCHAR for a column the target lacks).
	 *
	 * @param columns the columns the INSERT names
	 * @param specs the columns of the target table, or null
	 */
	public void addColumns(NodeList<Node> columns, ColumnSpec[] specs) {
		List<ColumnSpec> described = new ArrayList<ColumnSpec>();
		for (Node column : columns) {
			ColumnSpec found = null;
			for (int i = 0; specs != null && i < specs.length && found == null; i++) {
				if (specs[i].getName() != null && specs[i].getName().equalsIgnoreCase(column.getName())) {
					found = specs[i];
				}
			}
			described.add(found != null ? found : new ColumnSpec(column.getName(), "VARCHAR"));
		}
		table.setColumns(described.toArray(new ColumnSpec[described.size()]));
	}

	/**
	 * Adds the rows of the INSERT to the table.
	 *
	 * @param columns the columns the INSERT names
	 * @param rows the rows, one expression per column
	 * @param parameters the parameter values of the statement: by name (@name), else in order for ?
	 * @return the number of rows added
	 */
	public int addRows(NodeList<Node> columns, NodeList<Expression[]> rows, ColumnList parameters) {
		int next = 0;
		int added = 0;
		for (Expression[] row : rows) {
			if (row == null) {
				continue;
			}
			if (row.length != columns.size()) {
				throw new SqlException("21S01", "Column name or number of supplied values does not match table definition.");
			}
			List<Object> values = new ArrayList<Object>(row.length);
			for (Expression value : row) {
				String marker = markerOf(value);
				if (marker == null) {
					LiteralValue literal = value == null ? null : value.getLiteral();
					if (value != null && literal == null) {
						throw new SqlException("0A000", "A bulk INSERT takes only constants and parameters: " + value.toSql());
					}
					values.add(literal == null || literal.getDataType() == DataType.NULL ? null : literal.getStringValue(null));
				} else if (marker.equals("?")) {
					if (parameters == null || next >= parameters.size()) {
						throw new SqlException("07001", "The INSERT has more parameters than values were given.");
					}
					values.add(parameters.get(next++).getValue());
				} else {
					values.add(valueOf(parameters, marker));
				}
			}
			table.addRow(values);
			added++;
		}
		return added;
	}

	/** Returns the marker of a parameter (? or @name), or null when the value is not one. */
	private static String markerOf(Expression value) {
		if (value instanceof TypedLiteral && ((TypedLiteral) value).isParameter()) {
			return ((TypedLiteral) value).getValue().getStringValue("?").trim();
		}
		if (value != null && !(value instanceof TypedLiteral) && "?".equals(String.valueOf(value.toSql()).trim())) {
			return "?";
		}
		return null;
	}

	private static Object valueOf(ColumnList parameters, String marker) {
		String name = marker.startsWith("@") || marker.startsWith(":") ? marker.substring(1) : marker;
		for (int i = 0; parameters != null && i < parameters.size(); i++) {
			ColumnEntry entry = parameters.get(i);
			String entryName = entry.getName();
			if (entryName != null && (entryName.equalsIgnoreCase(marker) || entryName.replaceFirst("^[@:]", "").equalsIgnoreCase(name))) {
				return entry.getValue();
			}
		}
		throw new SqlException("07001", "No value was given for the parameter " + marker + ".");
	}
}
