package ValdeRo;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Hashtable;

/**
 * The type codes of the engine: the java.sql.Types codes, with -99 for a type that is not known
 * and 66647 for uuid; their JDBC code, name, radix and default sizes.
 */
final class TypeCodes
{
	/** The code of a type that is not known. */
	public static final int UNKNOWN = -99;

	/** The code of the uuid type. */
	public static final int UUID = 66647;

	private static final Hashtable<String, Integer> codesByName = new Hashtable<String, Integer>();

	static
	{
		for (JDBCType t : JDBCType.values())
		{
			codesByName.put(t.getName().toLowerCase(), t.getVendorTypeNumber());
		}
		String[][] names = {
			{ "int", "INTEGER" }, { "int4", "INTEGER" }, { "int2", "SMALLINT" }, { "int8", "BIGINT" },
			{ "serial", "INTEGER" }, { "bigserial", "BIGINT" }, { "text", "VARCHAR" }, { "string", "VARCHAR" },
			{ "character", "CHAR" }, { "bpchar", "CHAR" }, { "nvarchar", "NVARCHAR" }, { "varchar2", "VARCHAR" },
			{ "bool", "BOOLEAN" }, { "float4", "REAL" }, { "float8", "DOUBLE" }, { "double precision", "DOUBLE" },
			{ "datetime", "TIMESTAMP" }, { "timestamptz", "TIMESTAMP" }, { "timetz", "TIME" }, { "bytea", "VARBINARY" },
			{ "image", "LONGVARBINARY" }, { "money", "DECIMAL" }, { "number", "NUMERIC" }, { "real", "REAL" } };
		for (String[] n : names)
		{
			codesByName.put(n[0], JDBCType.valueOf(n[1]).getVendorTypeNumber());
		}
		codesByName.put("uuid", UUID);
		codesByName.put("guid", UUID);
	}

	private TypeCodes()
	{
	}

	/**
	 * Returns the code of a type name ("integer", "varchar(20)", "double precision" ...), any case;
	 * VARCHAR for a name not known.
	 */
	public static int codeOf(String typeName)
	{
		if (StringUtils.isEmpty(typeName))
		{
			return Types.VARCHAR;
		}
		String name = typeName.trim().toLowerCase();
		int paren = name.indexOf('(');
		if (paren > 0)
		{
			name = name.substring(0, paren).trim();
		}
		Integer code = codesByName.get(name);
		if (code == null && name.indexOf(' ') > 0)
		{
			code = codesByName.get(name.substring(0, name.indexOf(' ')));
		}
		return code == null ? Types.VARCHAR : code;
	}

	/**
	 * Tells whether a type name ("integer", "varchar(20)", "double precision" ...), any case, is
	 * one of the types the engine knows (a JDBC type or one of its other names).
	 */
	public static boolean isKnown(String typeName)
	{
		if (StringUtils.isEmpty(typeName))
		{
			return false;
		}
		String name = typeName.trim().toLowerCase();
		int paren = name.indexOf('(');
		if (paren > 0)
		{
			name = name.substring(0, paren).trim();
		}
		return codesByName.containsKey(name) || name.indexOf(' ') > 0 && codesByName.containsKey(name.substring(0, name.indexOf(' ')));
	}

	/**
	 * Returns the java.sql.Types code of a code: the code itself when it is one, OTHER for uuid,
	 * VARCHAR for a type not known.
	 */
	public static int toJdbcType(int code)
	{
		if (code == UUID)
		{
			return Types.OTHER;
		}
		return isJdbcType(code) ? code : Types.VARCHAR;
	}

	/** Returns the JDBC name of a code ("VARCHAR", "INTEGER" ...), "UUID" for uuid. */
	public static String getTypeName(int code)
	{
		if (code == UUID)
		{
			return "UUID";
		}
		return JDBCType.valueOf(toJdbcType(code)).getName();
	}

	/** Returns the radix of a type: 10 for the numeric types, 0 for the others. */
	public static int getRadix(int code)
	{
		switch (toJdbcType(code))
		{
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return 10;
			default:
				return 0;
		}
	}

	/**
	 * Returns the default column size of a type: its digits (in the radix, 2 or 10) for a number,
	 * its characters for a date, time or uuid, Integer.MAX_VALUE for text and binary data.
	 */
	public static int getColumnSize(int code, int radix)
	{
		boolean bits = radix == 2;
		if (code == UUID)
		{
			return 36;
		}
		switch (toJdbcType(code))
		{
			case Types.BIT:
			case Types.BOOLEAN:
				return 1;
			case Types.TINYINT:
				return bits ? 8 : 3;
			case Types.SMALLINT:
				return bits ? 16 : 5;
			case Types.INTEGER:
				return bits ? 32 : 10;
			case Types.BIGINT:
				return bits ? 64 : 19;
			case Types.REAL:
				return bits ? 24 : 7;
			case Types.FLOAT:
			case Types.DOUBLE:
				return bits ? 53 : 15;
			case Types.NUMERIC:
			case Types.DECIMAL:
				return 28;
			case Types.DATE:
				return 10;
			case Types.TIME:
				return 8;
			case Types.TIMESTAMP:
				return 26;
			case Types.TIME_WITH_TIMEZONE:
				return 14;
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return 32;
			default:
				return Integer.MAX_VALUE;
		}
	}

	/**
	 * Returns the display size of a column of a size: with a sign for a number in radix 10, the
	 * decimal digits and a sign for one in radix 2, the size itself otherwise.
	 */
	public static int getDisplaySize(int columnSize, int radix)
	{
		if (columnSize <= 0 || columnSize == Integer.MAX_VALUE)
		{
			return columnSize;
		}
		if (radix == 10)
		{
			return columnSize + 1;
		}
		if (radix == 2)
		{
			return (int) Math.ceil(columnSize * Math.log10(2)) + 1;
		}
		return columnSize;
	}

	private static boolean isJdbcType(int code)
	{
		try
		{
			JDBCType.valueOf(code);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
