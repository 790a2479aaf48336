package ValdeRo;

import java.sql.Types;

/**
 * The display sizes of the column types (the characters a value of the type takes when shown).
 */
public final class TypeMetrics {

	private TypeMetrics() {
	}

	/**
	 * Returns the display size of a column.
	 *
	 * @param type its java.sql.Types code
	 * @param size its size (the characters of a text, the digits of a number)
	 */
	public static int displaySizeOf(int type, int size) {
		switch (type) {
		case Types.BIT:
		case Types.BOOLEAN:
			return 5;
		case Types.TINYINT:
			return 4;
		case Types.SMALLINT:
			return 6;
		case Types.INTEGER:
			return 11;
		case Types.BIGINT:
			return 20;
		case Types.REAL:
			return 14;
		case Types.FLOAT:
		case Types.DOUBLE:
			return 24;
		case Types.NUMERIC:
		case Types.DECIMAL:
			return size + 2;
		case Types.DATE:
			return 10;
		case Types.TIME:
			return 8;
		case Types.TIMESTAMP:
			return 29;
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return size <= 0 || size > Integer.MAX_VALUE / 2 ? Integer.MAX_VALUE : size * 2;
		default:
			return size <= 0 ? Integer.MAX_VALUE : size;
		}
	}
}
