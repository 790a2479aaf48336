/*
 * Describes the columns of a table. queryColumns turns each column from the metadata provider into
 * a ResultRow keyed twice, once with descriptive names and once with upper-case listing names.
 * buildColumns gathers those rows by ColumnName and turns each into a column descriptor for the
 * connection's codepage. The size decrement passed to every descriptor comes from the configured
 * character set.
 */
package ValdeRo;

import java.util.Vector;

final class ColumnMetadataQuery extends MetadataQuery {

	/**
	 * Driver implementation class.
	 */
	private DriverConnection connection;

	/**
	 * Constructor.
	 * 
	 * @param connection
	 *            Driver implementation class.
	 */
	public ColumnMetadataQuery(DriverConnection connection) {
		this.connection = connection;
	}

	public AbstractMarker buildColumns() throws Exception {
		Vector<ResultRow> result = queryColumns(this.catalog, this.tableName, this.metadata);
		ResultRow set[] = new ResultRow[result.size()];
		for (int i = 0; i < result.size(); i++) {
			set[i] = (ResultRow) result.get(i);
		}

		int codepage = this.connection.getCodepage();
		int sizeDecrement = resolveColumnSize();
		Vector<ResultRow> columns = new Vector<ResultRow>();

		ResultRowHelper.collect(set, "ColumnName", null, columns);

		ColumnDescriptor[] columnsArray = new ColumnDescriptor[columns.size()];
		for (int i = 0; i < columns.size(); i++) {
			columnsArray[i] = ColumnDescriptorFactory.create((ResultRow) columns.get(i), codepage,
					sizeDecrement);
		}

		return new ExprList(columnsArray);
	}

	public static Vector<ResultRow> queryColumns(String catalog, String table,
			MetadataProvider metadata) throws Exception {
		// Only the table name is passed to getColumns; the first two arguments are null.
		ColumnMetadata cols[] = metadata.getColumns(null, null, table);
		Vector<ResultRow> v = new Vector<ResultRow>();
		for (int x = 0; x < cols.length; x++) {
			ColumnMetadata col = cols[x];
			ResultRow r = new ColumnInfoRow();
			r.a("TableName", col.getTable());
			r.a("ColumnName", col.getName());
			r.a("IsNullable", col.isCaseSensitive() + "");
			r.a("DataType", col.getType() + "");
			r.a("ColumnSize", col.getDigits() + "");
			r.a("IsKey", col.isCurrency() + "");

			r.a("MySqlDataType", MySqlTypeMapper.toTypeName(col.getType(), col.getDigits(),
					col.getNullable(), col.getDisplaySize(), Boolean.valueOf(true)));

			r.a("FIELD", col.getName());
			r.a("TYPE", MySqlTypeMapper.toTypeName(col.getType(), col.getDigits(),
					col.getNullable(), col.getDisplaySize(), Boolean.valueOf(true)));
			r.a("NULL", col.isCaseSensitive() ? "YES" : "NO");
			r.a("KEY", col.isCurrency() ? "PRI" : "NO");
			r.a("DEFAULT", "NULL");
			r.a("EXTRA", (col.isWritable() || col.isSigned()) ? "auto_increment"
					: "");
			r.a("PRIVILEGES", "select,insert,update,references");
			r.a("COMMENT", "");

			// COLUMNSIZE repeats the digits value already stored under ColumnSize.
			r.a("COLUMNSIZE", col.getDigits() + "");
			v.add(r);
		}
		return v;
	}
	
	/**
	 * Reads CHARSET and falls back to DEFAULT_CHARSET when that is blank. Returns the matching
	 * codepage's character width, or 8 when the name matches no codepage.
	 */
	private int resolveColumnSize() {
		int sizeDecrement = 0;
		String codepageName = this.connection.getSettings().properties
				.get(ConnectionProperty.CHARSET);

		if (!StringUtils.hasContent(codepageName)) {
			codepageName = this.connection.getSettings().properties
					.get(ConnectionProperty.DEFAULT_CHARSET);
		}
		Codepage codepage = Codepage.forName(codepageName);

		if (codepage != null) {
			sizeDecrement = codepage.getCharWidth();
		}
		else {
			sizeDecrement = 8;
		}
		return sizeDecrement;
	}
}
