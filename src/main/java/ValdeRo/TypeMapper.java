package ValdeRo;

/**
 * Maps the PostgreSQL types of result columns to JDBC types and sizes, with the type table of
 * the column metadata ({@link PgColumnsResult}), so that a result describes its columns as the
 * catalog does.
 */
class TypeMapper
{
	private final boolean ignoreUuidType;
	private final boolean ignoreTimeType;

	/**
	 * @param ignoreUuidType true to report uuid columns as VARCHAR (the IgnoreTypes setting)
	 * @param ignoreTimeType true to report time columns as VARCHAR (the IgnoreTypes setting)
	 */
	public TypeMapper(boolean ignoreUuidType, boolean ignoreTimeType)
	{
		this.ignoreUuidType = ignoreUuidType;
		this.ignoreTimeType = ignoreTimeType;
	}

	/**
	 * Returns the java.sql.Types code of a PostgreSQL type (VARCHAR for a type it does not know).
	 *
	 * @param typeName the type name (pg_type.typname), or empty when unknown
	 */
	public int getSqlType(String typeName)
	{
		return PgColumnsResult.jdbcType(typeName, ignoreUuidType, ignoreTimeType);
	}

	/**
	 * Works out the sizes of a result column from its row description.
	 *
	 * @param typeLength the size of the type (pg_type.typlen; negative for a variable size)
	 * @param typeModifier the type modifier (pg_attribute.atttypmod; -1 when none)
	 * @param typeName the type name
	 * @param elementTypeName the element type name of an array type, or null
	 * @return the display size, the precision (digits) and the scale (-1 when unlimited)
	 */
	public int[] resolveSizes(int typeLength, int typeModifier, String typeName, String elementTypeName)
	{
		int columnSize = PgColumnsResult.columnSize(typeName, elementTypeName, typeLength, typeModifier);
		int precision = PgColumnsResult.decimalDigits(typeName, elementTypeName, typeModifier);
		int scale = PgColumnsResult.getScaleOffset(typeName, elementTypeName, typeModifier);
		int displaySize = PgColumnsResult.displaySize(ignoreUuidType, ignoreTimeType, typeName, columnSize, scale);
		return new int[] { displaySize, precision, scale };
	}

	/**
	 * Tells whether a column without a scale (numeric without a type modifier) has an unlimited
	 * scale, as in PostgreSQL.
	 */
	public boolean hasUnlimitedScale()
	{
		return true;
	}

	/**
	 * Returns the type of a column of the given JDBC type: the precision is its size, or the
	 * length in characters when it has none; the length in bytes is that of a UTF-8 text for the
	 * character types.
	 *
	 * @param sqlType the java.sql.Types code
	 * @param precision the precision (0 or less: none)
	 * @param scale the scale
	 * @param lengthInCharacters the length in characters
	 */
	public TypeInfo getTypeInfo(int sqlType, int precision, int scale, int lengthInCharacters)
	{
		int size = precision > 0 ? precision : lengthInCharacters;
		boolean text = sqlType == java.sql.Types.VARCHAR || sqlType == java.sql.Types.CHAR || sqlType == java.sql.Types.LONGVARCHAR;
		return new TypeInfo(sqlType, size, scale, text && size > 0 && size < Integer.MAX_VALUE / 4 ? size * 4 : size);
	}
}
