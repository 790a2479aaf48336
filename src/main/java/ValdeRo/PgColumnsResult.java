/*
 * Lists the columns of PostgreSQL relations, or of one composite type, and turns each into a
 * SchemaColumnInfo. The constructor builds a catalog query and hands it to the superclass. On
 * Redshift the query is unioned with external-table and late-binding-view columns, all with the
 * same 18 result columns. getColumns then walks the rows by column index and calls
 * buildFieldDescriptor for each one. Size, precision, scale and type code come from lookup tables
 * filled from typeInfoTable in static blocks, and their negative codes tell columnSize,
 * decimalDigits and getScaleOffset how to decode the column's typmod. The static blocks must run
 * in their written order, since the fixed-size block reads the filled size table.
 */
package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

class PgColumnsResult extends ForeignTableQueryBuilder {

	/**
	 * Each row holds a type name, its java.sql.Types code, then optional size, decimal-digits and
	 * scale-offset codes; a missing code becomes 0. Negative codes are instructions, not values:
	 * size -1 means typmod minus 4, -2 the upper 16 bits of typmod minus 4, -3 the typmod itself;
	 * a negative digits code means read it from the typmod; scale -1 means the low 16 bits, -2 the
	 * typmod's low three bits, -3 the money rule.
	 */
	public static final Object[] typeInfoTable = new Object[] {
		new Object[] { "text", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "character varying", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "varchar", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "char", Types.CHAR, -1 }, // Unimited size
		new Object[] { "character", Types.CHAR, -1 }, // Unimited size
		new Object[] { "bpchar", Types.CHAR, -1 }, // Unimited size
		new Object[] { "nvarchar", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "json", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "jsonb", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "xml", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "tsquery", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "tsvector", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "vector", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "txid_snapshot", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "geometry", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "super", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "point", Types.VARCHAR }, // Unimited size
		new Object[] { "line", Types.VARCHAR }, // Unimited size
		new Object[] { "lseg", Types.VARCHAR }, // Unimited size
		new Object[] { "box", Types.VARCHAR }, // Unimited size
		new Object[] { "path", Types.VARCHAR,-1 }, // Unimited size
		new Object[] { "polygon", Types.VARCHAR, -1 }, // Unimited size
		new Object[] { "circle", Types.VARCHAR }, // Unimited size
		new Object[] { "macaddr", Types.VARCHAR, 30 },
		new Object[] { "macaddr8", Types.VARCHAR, 30 },
		new Object[] { "refcursor", Types.VARCHAR, 64 },
		new Object[] { "name", Types.VARCHAR, 64 },
		new Object[] { "cidr", Types.VARCHAR, 50 },
		new Object[] { "inet", Types.VARCHAR, 50 },
		new Object[] { "bit", Types.VARCHAR, -3 }, // special case - column size is actually in typemod.
		new Object[] { "bit varying", Types.VARCHAR, -3 },
		new Object[] { "varbit", Types.VARCHAR, -3 },
		new Object[] { "uuid", 66647 },
		new Object[] { "smallint", Types.SMALLINT, 2, 5 },
		new Object[] { "int2", Types.SMALLINT, 2, 5 },
		new Object[] { "smallserial", Types.SMALLINT, 2, 5 },
		new Object[] { "serial2", Types.SMALLINT, 2, 5 },
		new Object[] { "integer", Types.INTEGER, 4, 10 },
		new Object[] { "int", Types.INTEGER, 4, 10 },
		new Object[] { "int4", Types.INTEGER, 4, 10 },
		new Object[] { "serial", Types.INTEGER, 4, 10 },
		new Object[] { "serial4", Types.INTEGER, 4, 10 },
		new Object[] { "bigint", Types.BIGINT, 8, 19 },
		new Object[] { "int8", Types.BIGINT, 8, 19 },
		new Object[] { "bigserial", Types.BIGINT, 8, 19 },
		new Object[] { "serial8", Types.BIGINT, 8, 19 },
		new Object[] { "bytea", Types.VARBINARY ,-1 }, // Unimited size
		new Object[] { "varbyte", Types.VARBINARY ,-1 }, // Unimited size
		new Object[] { "boolean", Types.BOOLEAN, 1 },
		new Object[] { "bool", Types.BOOLEAN, 1 },
		new Object[] { "interval", Types.VARCHAR, 70 },
		new Object[] { "intervaly2m", Types.VARCHAR, 70 },
		new Object[] { "intervald2s", Types.VARCHAR, 70 },
		new Object[] { "time", Types.TIME, 0, 0, -2 },
		new Object[] { "timetz", Types.TIME, 0, 0, -2 },
		new Object[] { "timestamp", Types.TIMESTAMP, 29, 0, -2 },
		new Object[] { "timestamptz", Types.TIMESTAMP, 35, 0, -2 },
		new Object[] { "date", Types.DATE, 4 },
		new Object[] { "real", Types.FLOAT, 4, 7 },
		new Object[] { "float4", Types.FLOAT, 4, 7 },
		new Object[] { "double", Types.DOUBLE, 8, 15 },
		new Object[] { "double precision", Types.DOUBLE, 8, 15 },
		new Object[] { "float8", Types.DOUBLE, 8, 15 },
		new Object[] { "numeric", Types.DECIMAL, -2, -1, -1 },
		new Object[] { "decimal", Types.DECIMAL, -2, -1, -1 },
		new Object[] { "money", Types.DECIMAL, 8, 19, -3 }
	};
	/**
	 * Types that columnSizeOf reports as Integer.MAX_VALUE whatever their field length.
	 */
	private static HashSet<String> unlimitedTypes = new HashSet<String>();
	/**
	 * Types that columnSizeOf reports as unlimited only when the field length is negative.
	 */
	private static HashSet<String> blankPaddedTypes = new HashSet<String>();
	static {
		unlimitedTypes.add("text");
		unlimitedTypes.add("bytea");
		unlimitedTypes.add("vector");
		unlimitedTypes.add("point");
		unlimitedTypes.add("line");
		unlimitedTypes.add("lseg");
		unlimitedTypes.add("box");
		unlimitedTypes.add("path");
		unlimitedTypes.add("polygon");
		unlimitedTypes.add("circle");
	}
	static {
		blankPaddedTypes.add("bpchar");
	}
	/**
	 * Per-name lookups filled from typeInfoTable below; lookups are exact and case-sensitive, so
	 * callers must pass lowercase catalog names to get a hit.
	 */
	private static final Hashtable<String, Integer> sqlTypeCodes = new Hashtable<String, Integer>();
	private static final Hashtable<String, Integer> columnSizes = new Hashtable<String, Integer>();
	private static final Hashtable<String, Integer> decimalDigitsTable = new Hashtable<String, Integer>();
	private static final Hashtable<String, Integer> scaleOffsets = new Hashtable<String, Integer>();

	/**
	 * Sizes that replace a positive catalog field length in columnSize, so interval reports 70
	 * instead of its typlen.
	 */
	private static final Hashtable<String, Integer> fixedSizeTypes = new Hashtable<String, Integer>();

	static {
		for (Object oarr : typeInfoTable) {
			Object[] arr = (Object[]) oarr;
			sqlTypeCodes.put((String) arr[0], (Integer) arr[1]);
			// Rows of two elements, such as the geometric types, get size, digits and scale code
			// 0; rows of three elements get digits and scale 0.
			columnSizes.put((String) arr[0], arr.length > 2 ? (Integer) arr[2] : 0);
			decimalDigitsTable.put((String) arr[0], arr.length > 3 ? (Integer) arr[3] : 0);
			scaleOffsets.put((String) arr[0], arr.length > 4 ? (Integer) arr[4] : 0);
		}
	}

	static {
		// Must stay after the loop block: before it runs, columnSizes is empty, get returns null,
		// and Hashtable.put rejects a null value with a NullPointerException.
		fixedSizeTypes.put("interval", columnSizes.get("interval"));
		fixedSizeTypes.put("macaddr", columnSizes.get("macaddr"));
		fixedSizeTypes.put("macaddr8", columnSizes.get("macaddr8"));
	}

	/**
	 * The select list's order is the contract with getColumns, which reads by index: 0 name, 1
	 * relation, 2 schema, 3 attnum, 4 nullable, 5 type name, 6 length, 7 typmod, 9 database, 10
	 * description, 11 relation oid, 12 primary key, 14 auto-increment, 15 constraint name, 16
	 * default, 17 updatable. Every UNION branch must keep the same 18 columns in this order.
	 */
	private static String buildColumnsQuery(String schema, String table, String type, String[] browsableSchemas, boolean isLegacyServer) {
		StringBuilder buff = new StringBuilder();
		// Nullability is NO for NOT NULL columns and for domains declared NOT NULL, and enum types
		// report a length of 63. A column counts as auto-increment when a sequence depends on its
		// default or the default starts with "identity"(. Views and materialized views are
		// updatable only as information_schema says, and never on legacy servers.
		buff.append("( SELECT a.attname,\n"
				+ "c.relname,\n"
				+ "n.nspname,\n"
				+ "a.attnum,\n"
				+ "case a.attnotnull OR (t.typtype = 'd' AND t.typnotnull) WHEN 'false' THEN 'YES' ELSE 'NO' END,\n"
				+ "t.typname,\n"
				+ "CASE WHEN t.typtype IN('e') THEN 63 ELSE t.typlen END,\n"
				+ "a.atttypmod,\n"
				+ "NULL,\n"
				+ "current_database(),\n"
				+ "dsc.description,\n"
				+ "a.attrelid,\n"
				+ "CASE con.contype WHEN 'p' THEN 'YES' ELSE 'NO' END,\n"
				+ "con.confrelid,\n"
				+ "CASE WHEN sqs.sqname IS NULL THEN CASE WHEN pg_get_expr(def.adbin, def.adrelid) like '\"identity\"(%' THEN '1' ELSE '0' END ELSE '1' END,\n"
				+ "con.conname,\n"
				+ "pg_get_expr(def.adbin, def.adrelid),\n"
				+ "CASE WHEN c.relkind IN ('v', 'm') THEN "
				+ (isLegacyServer? " '0' " :  "CASE (SELECT UPPER(is_updatable) FROM information_schema.columns WHERE column_name = a.attname AND table_name = c.relname AND table_schema = n.nspname) WHEN 'YES' THEN '1' ELSE '0' END ")
				+ "ELSE '1' END\n"
				+ "FROM pg_catalog.pg_namespace n \n");
		// With a type oid, the relations come from composite types (typtype 'c') with that oid,
		// and the table argument is ignored.
		if (type != null) {
			buff.append(" JOIN (SELECT r.oid, r.relname, pt.typnamespace FROM pg_catalog.pg_class r, pg_catalog.pg_type pt WHERE r.oid = pt.typrelid AND pt.typtype='c' ");
			appendEquals(buff.append("AND "), "oid", type, "pt.");
			buff.append(" ) c");
			buff.append(" ON (c.typnamespace = n.oid) \n");
		} else {
			// Without a type, every relation in the namespace is joined, narrowed to one relname
			// when a table is given.
			buff.append("  JOIN pg_catalog.pg_class c ON (c.relnamespace = n.oid ");
			if (!StringUtils.isEmpty(table)) {
				appendEquals(buff.append("AND "), "relname", table, "c.");
			}
			buff.append(")\n");
		}

		buff.append("JOIN pg_catalog.pg_attribute a ON (a.attrelid=c.oid)\n"
				+ "JOIN pg_catalog.pg_type t ON (a.atttypid = t.oid)\n"
				+ "LEFT JOIN pg_catalog.pg_attrdef def ON (a.attrelid=def.adrelid AND a.attnum = def.adnum)\n"
				+ "LEFT JOIN pg_catalog.pg_description dsc ON (c.oid=dsc.objoid AND a.attnum = dsc.objsubid)\n");
		// The primary-key join pads both the space-joined conkey list and the attnum with spaces
		// so only whole numbers match. For example, conkey {1,12} becomes " 1 12 ", which contains
		// " 12 " for attnum 12 but not " 2 " for attnum 2. The sqs subquery finds a sequence
		// (relkind 'S') that the default depends on. attnum > 0 leaves out system columns.
		buff.append("LEFT JOIN pg_catalog.pg_constraint con ON (con.contype IN ('p') AND a.attrelid = con.conrelid \n"
						+ "AND strpos(rpad(lpad(array_to_String(con.conkey, ' '),length(array_to_String(con.conkey, ' '))+1),length(array_to_String(con.conkey, ' '))+2), rpad(lpad(a.attnum::text,length(a.attnum::text)+1),length(a.attnum::text)+2))>0)\n"
						+ "LEFT JOIN \n"
						+ "(SELECT sq.relname AS sqname, dps.objid as depobj  FROM pg_depend dps JOIN pg_catalog.pg_class sq on (dps.refobjid = sq.oid and sq.relkind = 'S')) AS sqs ON sqs.depobj = def.oid\n"
						+ "WHERE a.attnum > 0 AND NOT a.attisdropped ");

		// An explicit schema wins; otherwise rows are limited to the connection's browsable
		// schemas.
		if (!StringUtils.isEmpty(schema)) {
			appendEquals(buff.append("AND "), "nspname", schema, "n.");
		} else {
			appendSchemaFilter(buff.append("AND "), "nspname", browsableSchemas);
		}

		// Sorts by schema, relation, then attnum, using select-list positions 3, 2 and 4.
		buff.append(" AND attname LIKE '%' ORDER BY 3, 2, 4)");
		// Redshift adds external-table columns and late-binding view columns, passing length -1
		// and typmod 0. Their type text may carry parameters such as numeric(18,4), which
		// buildFieldDescriptor splits apart. WHERE 1=1 lets each optional filter begin with AND.
		if (ServerFeatures.IS_REDSHIFT) {
			buff.append("\nUNION ALL (("
					+ "\nSELECT columnname, tablename, schemaname, columnnum, ");
			// A partition key column is reported as not nullable.
			buff.append("CASE part_key WHEN 0 THEN 'YES' ELSE 'NO' END, ");
			buff.append("external_type, -1, 0, -1, ");
			buff.append("current_database(), NULL, NULL, 'NO', NULL, '0', '', '', '0'\n");
			buff.append("FROM SVV_EXTERNAL_COLUMNS WHERE 1=1\n");
			if (!StringUtils.isEmpty(schema)) {
				appendEquals(buff.append(" AND "), "schemaname", schema, "");
			}
			if (!StringUtils.isEmpty(table)) {
				appendEquals(buff.append(" AND "), "tablename", table, "");
			}
			buff.append(" ORDER BY 3, 2, 4)");
			buff.append("\nUNION ALL (\n"
					+ "SELECT col_name, view_name, view_schema, col_num, ");
			buff.append("'NO', ");
			buff.append("col_type, -1, 0, -1, ");
			buff.append("current_database(), NULL, NULL, 'NO', NULL, '0', '', '', '0'\n");
			buff.append("FROM pg_get_late_binding_view_cols() cols(view_schema name, view_name name, col_name name, col_type text, col_num int)\n"
					+ "WHERE 1=1\n");
			if (!StringUtils.isEmpty(schema)) {
				appendEquals(buff.append(" AND "), "view_schema", schema, "");
			}
			if (!StringUtils.isEmpty(table)) {
				appendEquals(buff.append(" AND "), "view_name", table, "");
			}
			// The extra closing parenthesis ends the group opened with "((" before the
			// external-columns select.
			buff.append(" ORDER BY 3, 2, 4))");
		}
		return buff.toString();
	}

	/**
	 * Tries an exact lookup first, then the first space-separated word of the lowercased name. For
	 * example, "TIMESTAMP WITH TIME ZONE" misses exactly, splits to "timestamp" and yields
	 * TIMESTAMP. Empty and unknown names fall back to VARCHAR.
	 */
	public static int jdbcType(String dataType, boolean ignoreUuidType, boolean ignoreTimeType) {
		if (StringUtils.isEmpty(dataType))
			return Types.VARCHAR;
		if (ignoreUuidType) {
			if (StringUtils.equalsIgnoreCase(dataType, "uuid"))
				return Types.VARCHAR;
		}
		if (ignoreTimeType) {
			if (StringUtils.equalsIgnoreCase(dataType, "time") || StringUtils.equalsIgnoreCase(dataType, "timetz"))
				return Types.VARCHAR;
		}
		if (sqlTypeCodes.containsKey(dataType)) {
			// exact match.
			return sqlTypeCodes.get(dataType);
		}

		String[] parts = StringSplitter.split(dataType.toLowerCase(), " ");
		if (sqlTypeCodes.containsKey(parts[0])) {
			return sqlTypeCodes.get(parts[0]);
		} else {
			return Types.VARCHAR;
		}
	}

	/**
	 * Only uuid and time types reported as VARCHAR get their own width; all others keep
	 * columnSize. Time with scale 3 gives 8 + 1 + 3 = 12 characters, where the 1 is added only
	 * when there are fractional digits.
	 */
	public static int displaySize(boolean ignoreUuidType, boolean ignoreTimeType, String dataType, int columnSize, int scale) {
		if (ignoreUuidType) {
			if (StringUtils.equalsIgnoreCase(dataType, "uuid"))
				return 32;
		}
		if (ignoreTimeType) {
			if (StringUtils.equalsIgnoreCase(dataType, "time"))
				return 8 + (scale > 0 ? 1 : 0) + scale;
			if (StringUtils.equalsIgnoreCase(dataType, "timetz"))
				return 14 + (scale > 0 ? 1 : 0) + scale;
		}
		return columnSize;
	}

	/**
	 * A positive field length marks a fixed-width type and wins, except for the fixedSizeTypes
	 * overrides. Otherwise the size code decodes the typmod: varchar(20) has typmod 24, and code
	 * -1 gives 20. numeric(10,2) has typmod 655366, and code -2 gives (655366 - 4) >> 16 = 10.
	 * bit(5) returns 5 at once. Unknown names keep the raw typmod.
	 */
	public static int columnSize(String typname, String basetypname, int fieldLength, int typeMod) {
		// if the field length is > 0 then it's some sort of near constant
		if (fieldLength > 0) {
			if (fixedSizeTypes.containsKey(typname)) {
				return fixedSizeTypes.get(typname);
			}
			return fieldLength;
		}

		int temp = typeMod;
		if (columnSizes.containsKey(typname)) {
			int code = columnSizes.get(typname);
			if (code >= 0) {
				temp = code;
			} else if (code == -1) {
				// we subtract the var len header
				temp = typeMod - 4;
			} else if (code == -2) {
				// numeric or decimal: the precision is in the upper 16 bits of the typmod,
				// after subtracting the var len header
				temp = (typeMod - 4) >> 16;
			} else if (code == -3 && typeMod > 0) {
				// this is a bit, it's the typeMod
				return typeMod;
			}
		}

		// Negative results and any array (non-null base type) become -1; for example, text with
		// typmod -1 gives -5 and so -1. Only the bit branch returns before this check.
		return temp >= 0 && basetypname == null ? temp : -1;
	}

	/**
	 * Adjusts the size for types whose scale is taken from the typmod.
	 *
	 * @param pgType   The PostgreSQL data type name of the column
	 * @param size     the size value
	 * @param typeMode the typemode
	 * @return The adjusted size
	 */
	private static int adjustColumnSize(String pgType, int size, int typeMode) {
		if (scaleOffsets.containsKey(pgType) && scaleOffsets.get(pgType) == -1) {
			if (typeMode == -1)
				return size;

			// The low 16 bits of typmod minus 4 hold the scale. A stored value of 2046 gives 2046
			// - 2048 = -2, so a size of 10 becomes 12.
			int reallength = (typeMode - 4) & 0xFFFF;

			// a length in this range is treated as negative
			if (reallength > 1024 && reallength < 2048) {
				reallength = reallength - 2048;
				size = size - reallength;
			}
		}

		return size;
	}

	/**
	 * Only numeric and decimal carry a negative code, and for them the precision comes from the
	 * upper 16 bits: numeric(10,2) yields 10, and an unconstrained typmod of -1 yields -1. Other
	 * listed types return their fixed digits (integer gives 10), and unlisted ones give 0.
	 */
	public static int decimalDigits(String pgTypeName, String basetypname, int typeMod) {
		if (decimalDigitsTable.containsKey(pgTypeName)) {
			int code = decimalDigitsTable.get(pgTypeName);
			if (code < 0) {
				int digits = typeMod == -1 ? -1 : (typeMod - 4) >> 16;
				return typeMod == -1 ? -1 : adjustColumnSize(pgTypeName, digits & 0xFFFF, typeMod);
			} else {
				return code;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Values above 1024 become 0, so getScaleOffset reports 0 rather than a large number.
	 */
	private static int sanitizeOffset(int code) {
		// sometimes (bit type) the returned typemod includes junk data in the high order bits
		// They should always be zero for our purposes.
		if (code > 1024)
			return 0;
		else
			return code;
	}

	/**
	 * Numeric scale is the low 16 bits of typmod minus 4, giving 2 for numeric(10,2) and -1 when
	 * unconstrained. Time and timestamp use the typmod's low three bits with a default of 6,
	 * giving 3 for timestamp(3). Money's default is 2, and only money carries -3 in the scale
	 * column of typeInfoTable.
	 */
	public static int getScaleOffset(String name, String baseName, int typeMod) {
		if(scaleOffsets.containsKey(name)) {
			int code = scaleOffsets.get(name);
			if(code == -1) {
				int digits = typeMod == -1 ? -1 : (typeMod - 4) & 0xFFFF;
				return typeMod == -1 ? -1 : sanitizeOffset(digits);
			} else if(code == -2) {
				return typeMod == -1 ? 6 : typeMod & 7;
			} else if(code == -3 && name != null && name.equals("money")) {
				return typeMod == -1 ? 2 : (typeMod - 4) & 7;
			}
		}
		return 0;
	}

	/**
	 * The query is built here from the connection's browsable schemas and legacy flag, then passed
	 * to the superclass together with the connection.
	 */
	public PgColumnsResult(String schema, String table, String type, PgConnection2 connection) {
		super(buildColumnsQuery(schema, table, type, connection.getBrowsableSchemas(),  connection.isLegacyServer()), connection);
	}

	public ValdeRo.ColumnInfo[] getColumns() throws Exception {
		// Row -1 is set before the next() loop so that the loop starts from the first row.
		setRow(-1);
		List<ValdeRo.ColumnInfo> columns = new ArrayList<ValdeRo.ColumnInfo>();

		while (next()) {
			// the attrelid column is read but not used
			String.valueOf(getObject(11));
			
			String columnName = (String)getObject(0);
			
			Object catalog = getObject(9);
			Object schema = getObject(2);
			Object table = getObject(1);
			// attnum is 1-based and is turned 0-based below, where parseIntOrNull's default of 0
			// becomes -1.
			String position = String.valueOf(getObject(3));
			boolean isPrimaryKey = parseBoolOrFalse(String.valueOf(getObject(12)), false);
			String primaryKeyName = isPrimaryKey ? (String)getObject(15) : "";
			String isnullable = String.valueOf(getObject(4));
			// String.valueOf turns a missing description into "null", which the call below maps
			// back to null.
			String remarks = String.valueOf(getObject(10));
			String typeName = String.valueOf(getObject(5));
			String lengthString = String.valueOf(getObject(6));
			String modifiersString = String.valueOf(getObject(7));
			// Column 14 holds '1' or '0', and the same flag is passed as both auto-increment and
			// identity.
			boolean isAutoInc = parseBoolOrFalse(String.valueOf(getObject(14)), false);
			Object defaultObject = getObject(16);
			String defaultValue = defaultObject == null ? null : String.valueOf(defaultObject);
			String isUpdatable = String.valueOf(getValue(17));
			int typeMode = parseIntOrNull(modifiersString, -1);
			int fieldLength = parseIntOrNull(lengthString, -1);
			// Column 17 is '1' when the column can be written, so any other value marks it
			// read-only.
			boolean isReadOnly = !parseBoolOrFalse(isUpdatable, false);
			PgConnection2 core = getConnection();
			SchemaColumnInfo fd = buildFieldDescriptor(core, (String) catalog, (String) schema, (String) table, (String) columnName, parseIntOrNull(position, 0) - 1,
					remarks != null && remarks.equalsIgnoreCase("null") ? null : remarks, 
					typeName, 
					fieldLength, typeMode, 
					isPrimaryKey, 
					primaryKeyName, 
					parseBoolOrFalse(isnullable, false), 
					isAutoInc, isAutoInc, 
					defaultValue, isReadOnly);
			columns.add(fd);
		}
		return columns.toArray(new ValdeRo.ColumnInfo[columns.size()]);
	}

	/**
	 * Splits a type string into its name and up to two parameters: "varchar(256)" gives [varchar,
	 * 256], and "numeric(18,4)" gives [numeric, 18, 4]. array<…> and struct<…> stay whole, as does
	 * a string with no "(" after its first character. Everything after the first comma lands in
	 * the third element.
	 */
	private static String[] escapeQuotes(String s) {
		String temp = s.toLowerCase();
		if (temp.startsWith("array<") || temp.startsWith("struct<")) {
			return new String[] { temp };
		}
		int firstParenthesesPos = temp.indexOf("(");
		if (firstParenthesesPos > 0) {
			String paredString = temp.substring(0, firstParenthesesPos);
			String lrString = temp.substring(firstParenthesesPos);
			if (lrString.startsWith("(")) {
				lrString = lrString.substring(1);
			}
			if (lrString.endsWith(")")) {
				lrString = lrString.substring(0, lrString.length() - 1);
			}

			int commaPos = lrString.indexOf(",");
			if (commaPos == -1) {
				return new String[] { paredString, lrString.trim() };
			} else {
				return new String[] { paredString, lrString.substring(0, commaPos).trim(), lrString.substring(commaPos + 1, lrString.length()).trim() };
			}
		} else {
			return new String[] { temp };
		}
	}

	/**
	 * <p>
	 * Helper function for building the column description.
	 * </p>
	 *
	 * @throws Exception if something goes wrong
	 */
	protected static SchemaColumnInfo buildFieldDescriptor(PgConnection2 core, String tablecat, String tableschema, String tablename, String columnname, int relativePosition, String remarks, String typeName, int length, int typeModifier,
			boolean isPrimaryKey, String primaryKeyName, boolean isNullable, boolean isAutoInc, boolean isIdentity, String defaultValue, boolean isReadOnly) throws Exception {
		boolean caseSensitive = true;
		boolean currency = false;

		String lengthString = null;
		String precisionString = null;
		String scaleString = null;

		// Parameters parsed from the type text replace the catalog-derived values. For decimal and
		// numeric, the first parameter is the precision, the length is set to 38, and the second
		// parameter is the scale; for other types, the first parameter is the length. So
		// "numeric(18,4)" gives precision 18, length 38 and scale 4.
		if (ServerFeatures.IS_REDSHIFT) {
			String[] dbSpecifics = escapeQuotes(typeName);
			typeName = dbSpecifics[0];
			boolean isDecimal = StringUtils.equalsIgnoreCase(typeName, "decimal")
					|| StringUtils.equalsIgnoreCase(typeName, "numeric");
			if (dbSpecifics.length > 1) {
				if (isDecimal) {
					precisionString = dbSpecifics[1];
					lengthString = "38";
				} else {
					lengthString = dbSpecifics[1];
				}
			}
			if (dbSpecifics.length > 2 && isDecimal) {
				scaleString = dbSpecifics[2];
			}
		}

		// A leading underscore marks an array type name; the element name is passed on as the base
		// type, which makes columnSize return -1.
		String serverType = typeName;
		if (serverType != null && serverType.startsWith("_")) {
			// eg _text
			serverType = serverType.substring(1);
		} else {
			serverType = null;
		}

		// String values parsed above take precedence; otherwise the sizes come from the typmod
		// decoders.
		int baseColumnSize = lengthString == null? columnSize(typeName, serverType, length, typeModifier) : parseIntOrNull(lengthString, -1);
		int baseDecimalDigits = precisionString == null ? decimalDigits(typeName, serverType, typeModifier) : parseIntOrNull(precisionString, -1);
		int baseScaleOffset = scaleString == null ? getScaleOffset(typeName, serverType, typeModifier) : parseIntOrNull(scaleString, -1);
		
		int baseDisplayColWidth = displaySize(core.isIgnoreUuidType(), core.isIgnoreTimeType(), typeName, baseColumnSize, baseScaleOffset);
		
		int columnType = jdbcType(typeName, core.isIgnoreUuidType(), core.isIgnoreTimeType());
		ColumnTypeInfo typeMetadata = core.createFieldMetadata(typeName,
				serverType,
				columnType,
				baseDisplayColWidth, 
				baseDecimalDigits,
				baseScaleOffset);
		// Holds alternating key and value entries.
		List<String> nativeType  = new ArrayList<String>();
		nativeType.add("native type");
		nativeType.add(typeName);
		if(isPrimaryKey 
				&& !StringUtils.isEmpty(primaryKeyName)) {
			nativeType.add("PrimaryKeyName");
			nativeType.add(primaryKeyName);
		}
		// A negative scale, such as unconstrained numeric's -1, is flagged as unlimited.
		if(baseScaleOffset < 0) {
			nativeType.add("native scale");
			nativeType.add("unlimited");
		}
		if (defaultValue != null) {
			nativeType.add("DefaultValue");
			nativeType.add(defaultValue);
		}
		if( ! isReadOnly) {
			nativeType.add("IsInsertable");
			nativeType.add("true");
			nativeType.add("IsUpdateable");
			nativeType.add("true");
			
			// A writable column is required when it is a primary key or NOT NULL, unless it is
			// auto-increment.
			if((isPrimaryKey || !isNullable) && !isAutoInc) {
				nativeType.add("IsRequired");
				nativeType.add("true");
			} 

		}
		nativeType.add("IsStandardColumn");
		// Columns with a negative position, or in pg_catalog or information_schema, count as
		// standard.
		nativeType.add(relativePosition < 0 ? "true" : 
			StringUtils.equalsIgnoreCase(tableschema, "pg_catalog") 
				|| StringUtils.equalsIgnoreCase(tableschema, "information_schema")? "true" : "false");
		// Precision falls back to the display size when it is not positive, scale is clamped at 0,
		// and the table and column names are each passed twice.
		return new SchemaColumnInfo(relativePosition, tablecat, tableschema, tablename, tablename, 
				columnname, columnname, columnType, 
				typeMetadata.precision > 0 ? typeMetadata.precision : typeMetadata.displaySize,
				Math.max(typeMetadata.scale, 0),
				isNullable ? 1 : 0,
				typeMetadata.displaySize,
				isIdentity, isReadOnly, isAutoInc, isNullable, caseSensitive, isPrimaryKey, currency, remarks, null, nativeType);
	}

	/**
	 * Returns Integer.MAX_VALUE for types of unlimited size, otherwise the given modifier.
	 */
	public static int columnSizeOf(String type, String basetype, int fieldLen, int modifier, int jdbcType) {
		// For an array, the element type decides.
		if (basetype != null) {
			type = basetype;
		}
		// A varchar with field length -1 yields Integer.MAX_VALUE, while int4 with field length 4
		// returns the modifier. bpchar with a negative length also counts as unlimited, while
		// unlimitedTypes apply at any length.
		if (fieldLen < 0) {
			if (jdbcType == Types.VARCHAR) {
				return Integer.MAX_VALUE;
			} else if (type != null && blankPaddedTypes.contains(type.toLowerCase()))
				return Integer.MAX_VALUE;
		}
		if (type != null && unlimitedTypes.contains(type.toLowerCase())) {
			return Integer.MAX_VALUE;
		}

		return modifier;
	}
	/**
	 * Returns the type code of a PostgreSQL type name, as jdbcType() does for the types of the
	 * table above (and arrays, reported as VARCHAR), and -99 for any other type (a row type, record,
	 * void, a pseudo-type), whose columns the caller may then look up.
	 *
	 * @param typeName the type name
	 * @param ignoreUuidType true when uuid is reported as VARCHAR
	 * @param ignoreTimeType true when time is reported as VARCHAR
	 */
	public static int getTypeCode(String typeName, boolean ignoreUuidType, boolean ignoreTimeType) {
		if (StringUtils.isEmpty(typeName)) {
			return -99;
		}
		String name = typeName.toLowerCase();
		// Drops parameters, so "numeric(10,2)" is looked up as "numeric".
		int paren = name.indexOf('(');
		if (paren > 0) {
			name = name.substring(0, paren).trim();
		}
		// Both the catalog form _int4 and the form int4[] are arrays and map to VARCHAR.
		if (name.startsWith("_") || name.endsWith("[]")) {
			return Types.VARCHAR;
		}
		String[] parts = StringSplitter.split(name, " ");
		// Uses the same two lookups as jdbcType, so jdbcType's VARCHAR fallback for unknown names
		// is never reached from here.
		if (!sqlTypeCodes.containsKey(name) && !sqlTypeCodes.containsKey(parts[0])) {
			return -99;
		}
		return jdbcType(name, ignoreUuidType, ignoreTimeType);
	}

	/**
	 * Returns the radix of a column: 2 for the bit types, 0 for uuid reported as VARCHAR, else the
	 * radix of its type code.
	 *
	 * @param ignoreUuidType true when uuid is reported as VARCHAR
	 * @param ignoreTimeType true when time is reported as VARCHAR
	 * @param nativeType the PostgreSQL type name
	 * @param jdbcType the java.sql.Types code
	 * @param radix the radix of the type code
	 */
	public static int getColumnRadix(boolean ignoreUuidType, boolean ignoreTimeType, String nativeType, int jdbcType, int radix) {
		// A null name matches nothing and keeps the given radix.
		String name = nativeType == null ? "" : nativeType.toLowerCase();
		if (name.equals("bit") || name.equals("varbit") || name.equals("bit varying")) {
			return 2;
		}
		if ((ignoreUuidType && name.equals("uuid")) || (ignoreTimeType && (name.equals("time") || name.equals("timetz")))) {
			return 0;
		}
		return radix;
	}
}
