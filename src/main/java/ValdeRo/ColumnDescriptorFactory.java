package ValdeRo;

import java.sql.Types;

/**
 * Makes the column of a result from a row of ColumnMetadataQuery's column metadata.
 */
final class ColumnDescriptorFactory {

	/** The MySQL number of the binary character set, in which a character is a byte. */
	static final int BINARY_CODEPAGE = 63;

	private ColumnDescriptorFactory() {
	}

	/**
	 * @param row       the row (TableName, ColumnName, IsNullable, DataType, ColumnSize, EXTRA,
	 *                  COMMENT)
	 * @param codepage  the number of the session's character set
	 * @param charWidth the most bytes a character takes in it: a text column's size is in bytes
	 */
	static ColumnDescriptor create(ResultRow row, int codepage, int charWidth) {
		int type = Integer.parseInt(row.get("DataType"));
		int size = Integer.parseInt(row.get("ColumnSize"));
		boolean text = type == Types.CHAR || type == Types.VARCHAR || type == Types.NCHAR
				|| type == Types.NVARCHAR || type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR;
		if (text && codepage != BINARY_CODEPAGE) {
			size *= charWidth;
		}
		String name = row.get("ColumnName");
		return new ColumnDescriptor(type, name, name, "", row.get("TableName"), "", size, 0, 10,
				"true".equals(row.get("IsNullable")) ? 1 : 0, 0, "auto_increment".equals(row.get("EXTRA")),
				false, null, row.get("COMMENT"), null);
	}
}
