package ValdeRo;

import java.sql.Types;

/**
 * Lets an INSERT give TRUE and FALSE to the bit columns of its table (AllowNormalizeBitAsBool):
 * once it knows the columns of the table, it finds the boolean literals that go into bit
 * columns and writes them as the bit strings '1' and '0'.
 */
public class BitNormalizer {

	/** The settings of the connection. */
	protected final ConnectionProperties context;

	/** The columns of the target table, or null when they were not given. */
	private ColumnSpec[] columns;

	/**
	 * Creates a normalizer.
	 *
	 * @param context the settings of the connection
	 */
	public BitNormalizer(ConnectionProperties context) {
		this.context = context;
	}

	/** Gives the columns of the target table (without them, nothing is converted). */
	public void initColumns(ColumnSpec[] columns) {
		this.columns = columns;
	}

	/** Tells whether a boolean literal of the statement goes into a bit column. */
	public boolean needsConversion(QueryText statement) {
		return walk(statement, false);
	}

	/**
	 * Writes the boolean literals that go into bit columns as '1' and '0'.
	 *
	 * @return true when the statement changed
	 */
	public boolean apply(QueryText statement) {
		return walk(statement, true);
	}

	private boolean walk(QueryText statement, boolean convert) {
		if (columns == null || statement == null || !(statement.getNode() instanceof ValuesNode)) {
			return false;
		}
		ValuesNode values = statement.getNode();
		ColumnDefinitions<Expression[]> rows = values.getRowMatrix();
		boolean found = false;
		for (int r = 0; r < rows.size(); r++) {
			Expression[] row = rows.get(r);
			for (int i = 0; row != null && i < row.length; i++) {
				ColumnSpec column = columnAt(values, i);
				if (column == null || !isBit(column) || !isBoolean(row[i])) {
					continue;
				}
				found = true;
				if (!convert) {
					return true;
				}
				boolean value = "TRUE".equalsIgnoreCase(row[i].getLiteral().getStringValue("").trim());
				row[i] = new TypedLiteral(DataType.STRING, value ? "1" : "0");
			}
		}
		return found;
	}

	/** The column a value of a row goes into: the i-th named column, else the i-th of the table. */
	private ColumnSpec columnAt(ValuesNode values, int i) {
		ColumnDefinitions<Node> named = values.getColumns();
		if (named != null && !named.isEmpty()) {
			if (i >= named.size()) {
				return null;
			}
			String name = named.get(i).getName();
			for (ColumnSpec column : columns) {
				if (column.getName() != null && column.getName().equalsIgnoreCase(name)) {
					return column;
				}
			}
			return null;
		}
		return i < columns.length ? columns[i] : null;
	}

	private static boolean isBit(ColumnSpec column) {
		String type = column.getDataTypeName();
		if (type != null) {
			String t = type.trim().toLowerCase(java.util.Locale.ROOT);
			return t.equals("bit") || t.equals("varbit") || t.startsWith("bit(") || t.startsWith("bit varying");
		}
		return column.getTypeCode() == Types.BIT;
	}

	private static boolean isBoolean(Expression value) {
		LiteralValue literal = value == null ? null : value.getLiteral();
		return literal != null && literal.getDataType() == DataType.BOOLEAN;
	}
}
