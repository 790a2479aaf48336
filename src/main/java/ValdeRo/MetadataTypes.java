package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.Types;

/**
 * The data type extension of a driver (the DataTypeExtensionClass setting): the types it lists,
 * the names it reports for columns, and the values it converts itself. This base lists the
 * standard JDBC types and names a column by its native type.
 */
public class MetadataTypes implements ScopeHandler
{
	private static final int[] STANDARD_TYPES = { Types.VARCHAR, Types.CHAR, Types.LONGVARCHAR, Types.BOOLEAN, Types.TINYINT,
		Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL,
		Types.DATE, Types.TIME, Types.TIMESTAMP, Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY };

	private String mode = "jdbc";
	private boolean supportNativeDataType;

	/** Returns the kind of client the types are reported to: "jdbc" (the default) or "odbc". */
	public String getMode()
	{
		return mode;
	}

	/** Sets the kind of client the types are reported to ("jdbc" or "odbc"). */
	public void setMode(String mode)
	{
		this.mode = mode;
	}

	/** Tells whether columns are reported with their native type names. */
	public boolean isSupportNativeDataType()
	{
		return supportNativeDataType;
	}

	/** Sets whether columns are reported with their native type names. */
	public void setSupportNativeDataType(boolean supportNativeDataType)
	{
		this.supportNativeDataType = supportNativeDataType;
	}

	/**
	 * Returns the types that the driver lists: the standard JDBC types, by their JDBC names.
	 */
	public TypeInfo[] getTypeInfos()
	{
		TypeInfo[] infos = new TypeInfo[STANDARD_TYPES.length];
		for (int i = 0; i < infos.length; i++)
		{
			int type = STANDARD_TYPES[i];
			boolean text = type == Types.VARCHAR || type == Types.CHAR || type == Types.LONGVARCHAR;
			boolean quoted = text || type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
			int radix = TypeCodes.getRadix(type);
			infos[i] = new TypeInfo(JDBCType.valueOf(type).getName(), type, TypeCodes.getColumnSize(type, 10),
				quoted ? "'" : null, quoted ? "'" : null, text ? "max. length" : null, DatabaseMetaData.typeNullable, text,
				text ? DatabaseMetaData.typeSearchable : DatabaseMetaData.typePredBasic, radix == 10 ? Boolean.FALSE : null,
				false, radix == 10 ? Boolean.FALSE : null, null, radix == 10 ? 0 : null,
				type == Types.NUMERIC || type == Types.DECIMAL ? Integer.valueOf(38) : radix == 10 ? 0 : null, type, null, radix == 10 ? 10 : null, 0);
		}
		return infos;
	}

	/**
	 * Returns the type name reported for a column: its native type (the "native type" property),
	 * else the JDBC name of its type.
	 */
	public String getTypeName(ColumnSpec column)
	{
		String nativeType = column.getProperty("native type");
		return nativeType != null ? nativeType : TypeCodes.getTypeName(column.getType());
	}

	/**
	 * Tells whether a column holds intervals: its native type is an interval type.
	 *
	 * @param column the column
	 * @param intervalCode the interval kind asked about
	 */
	public boolean isIntervalColumn(ColumnSpec column, int intervalCode)
	{
		String nativeType = column.getProperty("native type");
		return nativeType != null && nativeType.toLowerCase().startsWith("interval");
	}

	/**
	 * Converts a value read as text to the value of a type, where the extension converts that
	 * type itself.
	 *
	 * @param value the value read
	 * @param column the column
	 * @param sqlType the type code asked for
	 * @return the value converted, or null when the extension leaves the type to the default
	 *         conversion
	 */
	public Object convertValue(Object value, ColumnSpec column, int sqlType)
	{
		return null;
	}
}
