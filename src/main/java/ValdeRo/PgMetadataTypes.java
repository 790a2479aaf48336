/*
 * Supplies PostgreSQL-flavoured type metadata on top of MetadataTypes: a fixed type-info table for
 * odbc mode, native-type checks on a ColumnSpec's "native type" property, type-name mapping, and
 * conversion of text values to Java objects. convertValue adds TYPE_OFFSET to the JDBC type code
 * and uses the sum to pick one of the shared ValueParser instances that the static block stores in
 * PARSERS. The interval-based parsers turn interval text into a count of seconds through
 * parseInterval and parseIntervalPart, and some then narrow it. The per-instance upperCaseNames
 * flag, set through setUpperCaseNames, changes what getTypeName returns.
 */
package ValdeRo;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PgMetadataTypes extends MetadataTypes
{
	/**
	 * Read only once, when PARSERS is allocated during class initialization; assigning it later
	 * does not resize the array, and convertValue checks indexes against PARSERS.length, not this
	 * field.
	 */
	public static int TYPE_SLOT_COUNT = 2200;
	/**
	 * Added to a JDBC type code to form a PARSERS index, so codes -99 to 2099 reach slots 1 to
	 * 2199; Types.VARCHAR (12), for example, maps to slot 112.
	 */
	public static int TYPE_OFFSET =  100;
	/**
	 * Both interval names are fixed once at class initialization from ProviderSetup.loaded; when
	 * it is false both hold "interval", so isIntervalType then tests one name twice.
	 */
	public static final String INTERVAL_Y2M = ProviderSetup.loaded ? "intervaly2m" : "interval";
	public static final String INTERVAL_D2S = ProviderSetup.loaded ? "intervald2s" : "interval";

	public PgMetadataTypes()
	{
	}


	/**
	 * Native names that getTypeName still returns, upper-cased, while upperCaseNames is set; it is
	 * declared before the static block that fills it because static initializers run in textual
	 * order.
	 */
	private static HashSet<String> supportedTypeNames = new HashSet<String>();

	// Value parsers indexed by type code shifted by TYPE_OFFSET
	private static  ValueParser[] PARSERS = new ValueParser[TYPE_SLOT_COUNT];

	/**
	 * Slots not assigned here stay null, and convertValue turns a null slot into a null result.
	 */
	static
	{
		// Code -99 lands in slot 1, the lowest index convertValue accepts; this code and 2000
		// (Types.JAVA_OBJECT) pass the text through unchanged.
		PARSERS[TYPE_OFFSET-99] = ValueParser.rawParser;
		PARSERS[TYPE_OFFSET+2000] = ValueParser.rawParser;
		PARSERS[TYPE_OFFSET+12] = ValueParser.stringParser;
		// Types.BIGINT (-5) gets a Long count of seconds; INTEGER (4), SMALLINT (5) and TINYINT
		// (-6) below reuse that count narrowed to int, short and byte.
		PARSERS[TYPE_OFFSET-5] = ValueParser.intervalParser;
		PARSERS[TYPE_OFFSET+4] = ValueParser.intParser;
		PARSERS[TYPE_OFFSET+5] = ValueParser.shortParser;
		PARSERS[TYPE_OFFSET-6] = ValueParser.byteParser;
		// Types.TIME (92) and TIMESTAMP (93) are left without a parser, so their values convert to
		// null.
		PARSERS[TYPE_OFFSET+92] = null;
		PARSERS[TYPE_OFFSET+93] = null;

		supportedTypeNames.add("timetz");
		supportedTypeNames.add("geometry");
		supportedTypeNames.add("super");

		supportedTypeNames.add("point");
		supportedTypeNames.add("line");
		supportedTypeNames.add("lseg");
		supportedTypeNames.add("box");
		supportedTypeNames.add("path");
		supportedTypeNames.add("polygon");
		supportedTypeNames.add("circle");
	}



	/**
	 * Returned as is in odbc mode; several native names appear under more than one JDBC code, such
	 * as float8 under DOUBLE and FLOAT, int2 under SMALLINT and TINYINT, and bytea under
	 * LONGVARBINARY and VARBINARY.
	 */
	private static TypeInfo[] TYPE_INFOS = new TypeInfo[] {

		new TypeInfo("int8",Types.BIGINT,19,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.BIGINT,null,10,0),
		new TypeInfo("bool",Types.BOOLEAN,5,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,0,0,Types.VARCHAR,null,null,0),
		new TypeInfo("char",Types.VARCHAR,255,"'","'","max. length",DatabaseMetaData.typeNullable,true,DatabaseMetaData.typeSearchable,null,false,null,null,null,null,-8,null,null,0),
		new TypeInfo("date",Types.DATE,10,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,null,null,9,1,null,0),
		new TypeInfo("date",Types.DATE,10,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,null,null,9,1,null,0),
		new TypeInfo("numeric",Types.DECIMAL,28,null,null,"precision, scale",DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,6,Types.NUMERIC,null,10,0),
		new TypeInfo("float8",Types.DOUBLE,17,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.FLOAT,null,10,0),
		new TypeInfo("float8",Types.FLOAT,17,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.FLOAT,null,10,0),
		new TypeInfo("int4",Types.INTEGER,10,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.INTEGER,null,10,0),
		new TypeInfo("bytea",Types.LONGVARBINARY,-4,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,null,null,null,null,Types.LONGVARBINARY,null,null,0),
		new TypeInfo("text",Types.VARCHAR,8190,"'","'",null,DatabaseMetaData.typeNullable,true,DatabaseMetaData.typeSearchable,null,false,null,null,null,null,-10,null,null,0),
		new TypeInfo("numeric",Types.NUMERIC,28,null,null,"precision, scale",DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,6,Types.NUMERIC,null,10,0),
		new TypeInfo("float4",Types.FLOAT,9,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.REAL,null,10,0),
		new TypeInfo("int2",Types.SMALLINT,5,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.SMALLINT,null,10,0),
		new TypeInfo("time",Types.TIME,8,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,null,null,9,2,null,0),
		new TypeInfo("timestamptz",Types.TIMESTAMP,26,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,0,38,9,3,null,0),
		new TypeInfo("time",Types.TIME,8,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,null,null,9,2,null,0),
		new TypeInfo("timestamptz",Types.TIMESTAMP,26,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,false,null,0,38,9,3,null,0),
		new TypeInfo("int2",Types.TINYINT,5,null,null,null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,false,false,false,null,0,0,Types.SMALLINT,null,10,0),
		new TypeInfo("bytea",Types.VARBINARY,-4,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,null,null,null,null,Types.LONGVARBINARY,null,null,0),
		new TypeInfo("varchar",Types.VARCHAR,255,"'","'","max. length",DatabaseMetaData.typeNullable,true,DatabaseMetaData.typeSearchable,null,false,null,null,null,null,-9,null,null,0),
		new TypeInfo("char",Types.VARCHAR,255,"'","'","max. length",DatabaseMetaData.typeNullable,true,DatabaseMetaData.typeSearchable,null,false,null,null,null,null,-8,null,null,0),
		new TypeInfo("varchar",Types.VARCHAR,255,"'","'","max. length",DatabaseMetaData.typeNullable,true,DatabaseMetaData.typeSearchable,null,false,null,null,null,null,-9,null,null,0),
		new TypeInfo("text",Types.VARCHAR,8190,"'","'",null,DatabaseMetaData.typeNullable,true,DatabaseMetaData.typeSearchable,null,false,null,null,null,null,-10,null,null,0),
		new TypeInfo("uuid",66647,37,"'","'",null,DatabaseMetaData.typeNullable,false,DatabaseMetaData.typePredBasic,null,false,null,null,null,null,-11,null,null,0),

	};

	private static long defaultLimit = 10000L;

	/**
	 * In odbc mode callers receive the shared static array itself, so a change made to it is seen
	 * by every later caller.
	 */
	@Override
	public TypeInfo[] getTypeInfos()
	{
		if(StringUtils.sameText("odbc", getMode()))
		{
			return TYPE_INFOS;
		} else
		{
			return super.getTypeInfos();
		}
	}


	/**
	 * A VARCHAR code alone is not enough because ordinary strings are VARCHAR too; the native type
	 * must also equal one of the two interval names.
	 */
	public static boolean isIntervalType(ColumnSpec t)
	{
		return t.getType() == Types.VARCHAR && (hasNativeType(t, INTERVAL_Y2M) || hasNativeType(t, INTERVAL_D2S));

	}

	public static boolean isNumericType(ColumnSpec t)
	{
		return t.getType() == Types.DECIMAL && hasNativeType(t, "numeric");

	}

	public static boolean isByteaType(ColumnSpec t)
	{
		return t.getType() == Types.VARBINARY && hasNativeType(t, "bytea");

	}

	public static boolean isMoneyType(ColumnSpec t)
	{
		return t.getType() == Types.DECIMAL && hasNativeType(t, "money");

	}


	/**
	 * Checks only the JDBC code, so every TIMESTAMP column qualifies whatever its native type.
	 */
	public static boolean isTimestampTzType(ColumnSpec t)
	{
		return t.getType() == Types.TIMESTAMP;

	}

	public static boolean isDateType(ColumnSpec t)
	{
		return t.getType() == Types.DATE;

	}


	public static boolean isVarbyteType(ColumnSpec column)
	{
		return column.getType() == Types.VARBINARY && hasNativeType(column, "varbyte");
	}

	public static boolean isBoolType(ColumnSpec column)
	{
		return column.getType() == Types.BOOLEAN;
	}

	/**
	 * Exact, case-sensitive comparison; a column without the property gives false.
	 */
	private static boolean hasNativeType(ColumnSpec t, String type)
	{
		String nativeType = t.getProperty("native type");
		return nativeType != null && nativeType.equals(type);
	}


	/**
	 * Optional year, month and day terms, each a signed integer with its unit word, then an
	 * optional signed hh:mm:ss part; these are capture groups 1 to 4, and parseIntervalPart uses
	 * the group number to pick the unit.
	 */
	private static final Pattern INTERVAL_FULL_PATTERN = Pattern.compile("^([-,+]?\\d+\\s*year[s]?)?\\s*([-,+]?\\d+\\s*mon[s]?)?\\s*([-,+]?\\d+\\s*day[s]?)?\\s*([+,-]?\\d{2}:\\d{2}:\\d{2})?\\b");

	/**
	 * Splits one term such as "3 days" into digits and unit text; the unit word is not checked,
	 * since the group number already fixes the unit.
	 */
	private static final Pattern INTERVAL_UNIT_PATTERN = Pattern.compile("^(\\d+)(\\s*\\D+)\\b");

	private static final Pattern INTERVAL_TIME_PATTERN = Pattern.compile("^(\\d{2}):(\\d{2}):(\\d{2})\\b");

	/**
	 * Seconds per year, month, day, hour, minute and second; a year counts as 12 thirty-day months
	 * (31,104,000 s) and a month as 30 days (2,592,000 s).
	 */
	private static final int SECONDS_PER_UNIT[] = new int[] { 12 * 30 * 24 * 60 * 60, 30 * 24 * 60 * 60, 24 * 60 * 60, 60 * 60, 60, 1 };

	/**
	 * The whole string must match, otherwise the result is 0. Example: "1 year 2 mons 3 days
	 * 04:05:06" gives 31,104,000 + 5,184,000 + 259,200 + 14,706 = 36,561,906 seconds.
	 */
	private static long parseInterval(String interval)
	{
		Matcher matcher = INTERVAL_FULL_PATTERN.matcher(interval);

		if(matcher.matches())
		{
			long seconds = 0;

			for(int i = 1; i <= matcher.groupCount(); ++i)
			{
				String part = matcher.group(i);

				if(part != null)
				{
					// The sign is stripped because the part patterns accept only digits; a leading
					// '-' negates the whole part, so "-04:05:06" subtracts 14,706.
					int sign = 1;

					if(part.startsWith("+"))
					{
						part = part.substring(1);

					} else if(part.startsWith("-"))
					{
						part = part.substring(1);
						sign = -1;
					}

					seconds += sign * parseIntervalPart(i, part);
				}
			}

			return seconds;
		}

		return 0;
	}

	/**
	 * Groups 1 to 3 multiply by SECONDS_PER_UNIT[partIdx - 1]; group 4 starts at index 3 and walks
	 * hours, minutes and seconds. A part that fails its pattern adds 0.
	 */
	private static int parseIntervalPart(int partIdx, String part)
	{
		Matcher m = (partIdx < 4) ? INTERVAL_UNIT_PATTERN.matcher(part) : INTERVAL_TIME_PATTERN.matcher(part);

		if(m.matches())
		{
			int idx = partIdx - 1;

			if(partIdx < 4)
			{
				int units = Integer.parseInt(m.group(1));
				return units * SECONDS_PER_UNIT[idx];

			} else
			{
				// For "04:05:06" this adds up 4*3600 + 5*60 + 6 = 14,706.
				int seconds = 0;

				for(int i = 1; i <= m.groupCount(); ++i)
				{
					int units = Integer.parseInt(m.group(i));
					seconds += units * SECONDS_PER_UNIT[idx++];
				}

				return seconds;
			}
		}

		return 0;
	}

	/**
	 * Code -99 returns the native type as is. Otherwise, with upperCaseNames off, the native type
	 * comes back unchanged. With it on, only names in supportedTypeNames are returned, upper-cased
	 * ("point" gives "POINT"), and any other or missing name gives null.
	 */
	@Override
	public String getTypeName(ColumnSpec t)
	{
		if(t.getType() == -99)
		{
			return  t.getProperty("native type");

		} else
		{
			String ret = t.getProperty("native type");
			if(!upperCaseNames)
			{
				return ret;
			} else
			{
				return  (ret != null) ? (supportedTypeNames.contains(ret)) ? ret.toUpperCase() : null : null;
			}
		}
	}

	/**
	 * The interval code is not consulted; only the column's JDBC code and native type decide.
	 */
	@Override
	public boolean isIntervalColumn(ColumnSpec t, int intervalCode)
	{
		return isIntervalType(t);
	}


	/**
	 * Null input returns null before any lookup. A shifted code outside 1 to PARSERS.length - 1,
	 * or an empty slot, also gives null. Example: tid 4 becomes 104, the int parser, so "00:01:00"
	 * returns Integer 60. The value must be a String whenever a parser is found, because of the
	 * cast.
	 */
	@Override
	public Object convertValue(Object str, ColumnSpec col, int tid)
	{
		if(str == null)
		{
			return null;
		}

		tid = tid + TYPE_OFFSET;

		ValueParser parser = (tid > 0 && tid < PARSERS.length) ? PARSERS[tid] : null;
		return parser != null ? parser.parse((String) str) : null;
	}

	/**
	 * Per instance, unlike the static tables; false by default, so native names come back
	 * unchanged until setUpperCaseNames(true) is called.
	 */
	private boolean upperCaseNames;

	public void setUpperCaseNames(boolean flag)
	{
		upperCaseNames = flag;
	}

	/**
	 * The private constructor lets only classes nested in this outer class extend it; the static
	 * fields hold one shared, stateless instance of each parser.
	 */
	static abstract class ValueParser
	{
		public static StringParser stringParser = new StringParser();
		public static IntervalParser intervalParser = new IntervalParser();
		public static IntParser intParser = new IntParser();
		public static ShortParser shortParser = new ShortParser();
		public static ByteParser byteParser = new ByteParser();
		public static RawParser rawParser = new RawParser();
		public static NullParser nullParser = new NullParser();

		private ValueParser()
		{
		}

		public abstract Object parse(String str);
	}

	static class StringParser extends ValueParser
	{
		private StringParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			return str;
		}
	}

	static class IntervalParser extends ValueParser
	{
		private IntervalParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			return parseInterval((String) str);
		}
	}

	/**
	 * Narrows the Long seconds with a cast that keeps the low 32 bits, so a count beyond the int
	 * range does not keep its value.
	 */
	static class IntParser extends IntervalParser
	{
		private IntParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			long seconds = ((Long) super.parse((String) str)).longValue();
			return Integer.valueOf((int) seconds);
		}
	}

	/**
	 * The short cast keeps the low 16 bits; one day, 86,400 seconds, becomes 20,864.
	 */
	static class ShortParser extends IntervalParser
	{
		private ShortParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			long seconds = ((Long) super.parse((String) str)).longValue();
			return Short.valueOf((short) seconds);
		}
	}

	/**
	 * The byte cast keeps the low 8 bits; 60 stays 60, but 86,400 becomes -128.
	 */
	static class ByteParser extends IntervalParser
	{
		private ByteParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			long seconds = ((Long) super.parse((String) str)).longValue();
			return Byte.valueOf((byte) seconds);
		}
	}

	/**
	 * Extends IntervalParser, but its parse returns the text unchanged without any interval
	 * parsing.
	 */
	static class RawParser extends IntervalParser
	{
		private RawParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			return (String) str;
		}
	}

	static class NullParser extends ValueParser
	{
		private NullParser()
		{
			super();
		}

		@Override
		public Object parse(String str)
		{
			return null;
		}
	}

}
