package ValdeRo;

import java.sql.Types;

/**
 * Describes the columns of a result for the MySQL front end: each column with the MySQL type
 * code of its java.sql.Types code (as the result set holder formats values and the column
 * definitions tell the client).
 */
final class ColumnHeaderBuilder {

	private ColumnHeaderBuilder() {
	}

	/**
	 * Returns the MySQL type code of a java.sql.Types code: TINY, SHORT, LONG, LONGLONG, FLOAT,
	 * DOUBLE, NEWDECIMAL, DATE, TIME, DATETIME, BLOB, else VAR_STRING.
	 */
	static int mysqlType(int sqlType) {
		switch (sqlType) {
		case Types.BIT:
		case Types.BOOLEAN:
		case Types.TINYINT:
			return 1;
		case Types.SMALLINT:
			return 2;
		case Types.INTEGER:
			return 3;
		case Types.BIGINT:
			return 8;
		case Types.REAL:
			return 4;
		case Types.FLOAT:
		case Types.DOUBLE:
			return 5;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return 246;
		case Types.DATE:
			return 10;
		case Types.TIME:
			return 11;
		case Types.TIMESTAMP:
			return 12;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return 252;
		default:
			return PacketEncoder.VAR_STRING;
		}
	}

	/**
	 * @param result  the result
	 * @param context the server settings of the session
	 * @return its columns, typed with MySQL type codes
	 */
	static ColumnInfo[] build(Connection2 result, HandlerContext context) throws Exception {
		ColumnInfo[] columns = result.getColumns();
		ColumnInfo[] headers = new ColumnInfo[columns.length];
		for (int i = 0; i < columns.length; i++) {
			ColumnInfo c = columns[i];
			headers[i] = new ColumnInfo(i, c.catalogName, c.schemaName, c.tableName, c.getName(), mysqlType(c.getType()),
					c.getSize(), c.getDigits(), c.nullability, c.getDisplaySize(), false, true, false, false, false, false,
					false, null, null, null);
		}
		return headers;
	}
}
