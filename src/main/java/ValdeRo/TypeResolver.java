package ValdeRo;

import java.sql.Types;

/**
 * Works out the size, precision and scale of a column that a sys script describes, from what the
 * script gives (its ColumnSize, NumericPrecision and NumericScale) and the column's type.
 */
public class TypeResolver
{
	/** The size of a text column that gives none (a key or a reference column gets 255). */
	public static final int DEFAULT_STRING_SIZE = 2000;

	/**
	 * @param sqlType the column's java.sql.Types code
	 * @param columnSize the size the script gives (-1 for none)
	 * @param precision the precision the script gives, or null
	 * @param scale the scale the script gives, or null
	 * @param keyed whether the column is a key or references another table
	 */
	public ColumnTypeInfo resolve(int sqlType, Integer columnSize, String precision, String scale, boolean keyed) throws Exception
	{
		int size = columnSize == null ? -1 : columnSize.intValue();
		int digits = StringUtils.toInt(precision, -1);
		int places = StringUtils.toInt(scale, 0);
		switch (sqlType)
		{
			case Types.TINYINT: digits = 3; places = 0; break;
			case Types.SMALLINT: digits = 5; places = 0; break;
			case Types.INTEGER: digits = 10; places = 0; break;
			case Types.BIGINT: digits = 19; places = 0; break;
			case Types.REAL: digits = 7; break;
			case Types.FLOAT:
			case Types.DOUBLE: digits = 15; break;
			case Types.NUMERIC:
			case Types.DECIMAL: digits = digits > 0 ? digits : size > 0 ? size : 38; break;
			case Types.BIT:
			case Types.BOOLEAN: digits = 1; places = 0; break;
			case Types.DATE: digits = 10; places = 0; break;
			case Types.TIME: digits = 8; break;
			case Types.TIMESTAMP: digits = 23; places = places > 0 ? places : 3; break;
			default:
				digits = size > 0 ? size : keyed ? 255 : DEFAULT_STRING_SIZE;
				places = 0;
		}
		int resolved = size > 0 && (digits <= 0 || isText(sqlType)) ? size : digits;
		return new ColumnTypeInfo(null, null, sqlType, resolved, TypeMetrics.displaySizeOf(sqlType, resolved), digits, places);
	}

	/**
	 * Returns the size of a column read as text (mappedType "string"): a text keeps its size, a
	 * key or reference column is held to 255 characters, another type takes its display size.
	 */
	public int resolveSize(int sqlType, int size, int scale, String mappedType, boolean keyed)
	{
		if (isText(sqlType))
			return size > 0 ? size : keyed ? 255 : DEFAULT_STRING_SIZE;
		int display = TypeMetrics.displaySizeOf(sqlType, size) + (scale > 0 ? 1 : 0);
		return keyed ? Math.min(display, 255) : display;
	}

	private static boolean isText(int sqlType)
	{
		return sqlType == Types.VARCHAR || sqlType == Types.CHAR || sqlType == Types.LONGVARCHAR || sqlType == Types.NVARCHAR
				|| sqlType == Types.NCHAR || sqlType == Types.LONGNVARCHAR || sqlType == Types.CLOB;
	}
}
