package ValdeRo;

class TypeInfo 
{
	public String name="";
	public int	precision=-1;

	/*
	 * A row of the type list (DatabaseMetaData.getTypeInfo).
	 */

	public String typeName;
	public int dataType;
	public int javaType;
	public String literalPrefix;
	public String literalSuffix;
	public String createParams;
	public boolean nullable = true;
	public boolean caseSensitive;
	public int searchable = java.sql.DatabaseMetaData.typeSearchable;
	public Boolean unsignedAttribute;
	public boolean fixedPrecScale;
	public Boolean autoIncrement;
	public String localTypeName;
	public Integer minimumScale;
	public Integer maximumScale;
	public int sqlDataType;
	public Integer sqlDatetimeSub;
	public Integer numPrecRadix;
	public int intervalPrecision;

	/*
	 * The type of a column: its JDBC type and sizes.
	 */

	public int columnSize;
	public int decimalDigits;
	public int length;

	public TypeInfo()
	{
	}

	/**
	 * The type of a column.
	 *
	 * @param dataType the java.sql.Types code
	 * @param columnSize the column size (precision, or length in characters)
	 * @param decimalDigits the scale
	 * @param length the length in bytes
	 */
	public TypeInfo(int dataType, int columnSize, int decimalDigits, int length)
	{
		this.dataType = dataType;
		this.sqlDataType = dataType;
		this.columnSize = columnSize;
		this.precision = columnSize;
		this.decimalDigits = decimalDigits;
		this.length = length;
	}

	/**
	 * Makes a row of the type list, its values in the order of DatabaseMetaData.getTypeInfo and
	 * ODBC's SQLGetTypeInfo.
	 *
	 * @param typeName the type name
	 * @param dataType the java.sql.Types code
	 * @param precision the largest precision or size
	 * @param literalPrefix the prefix of a literal, or null
	 * @param literalSuffix the suffix of a literal, or null
	 * @param createParams the parameters of its declaration ("max. length"), or null
	 * @param nullable a DatabaseMetaData.typeNullable... value
	 * @param caseSensitive true when its values compare case-sensitively
	 * @param searchable a DatabaseMetaData.typePred... value
	 * @param unsignedAttribute true when unsigned, or null where it does not apply
	 * @param fixedPrecScale true for a money type
	 * @param autoIncrement true when it may be auto-incremented, or null where it does not apply
	 * @param localTypeName the localised name, or null
	 * @param minimumScale the smallest scale, or null
	 * @param maximumScale the largest scale, or null
	 * @param sqlDataType the SQL data type (ODBC)
	 * @param sqlDatetimeSub the date time subcode (ODBC), or null
	 * @param numPrecRadix the radix of the precision, or null
	 * @param intervalPrecision the interval leading precision (ODBC)
	 */
	public TypeInfo(String typeName, int dataType, int precision, String literalPrefix, String literalSuffix, String createParams,
		int nullable, boolean caseSensitive, int searchable, Boolean unsignedAttribute, boolean fixedPrecScale, Boolean autoIncrement,
		String localTypeName, Integer minimumScale, Integer maximumScale, int sqlDataType, Integer sqlDatetimeSub, Integer numPrecRadix,
		int intervalPrecision)
	{
		this.name = typeName;
		this.typeName = typeName;
		this.dataType = dataType;
		this.javaType = dataType;
		this.precision = precision;
		this.literalPrefix = literalPrefix;
		this.literalSuffix = literalSuffix;
		this.createParams = createParams;
		this.nullable = nullable != java.sql.DatabaseMetaData.typeNoNulls;
		this.caseSensitive = caseSensitive;
		this.searchable = searchable;
		this.unsignedAttribute = unsignedAttribute;
		this.fixedPrecScale = fixedPrecScale;
		this.autoIncrement = autoIncrement;
		this.localTypeName = localTypeName;
		this.minimumScale = minimumScale;
		this.maximumScale = maximumScale;
		this.sqlDataType = sqlDataType;
		this.sqlDatetimeSub = sqlDatetimeSub;
		this.numPrecRadix = numPrecRadix;
		this.intervalPrecision = intervalPrecision;
	}

	public void read(ByteReader reader,int type)
	{
		reader.enter(type);
		name=reader.readString();
		if(reader.hasMore())
		{
			reader.enter(0xa0);
			precision=reader.readInt();
			reader.leave();
		}
		reader.leave();
	}
}
