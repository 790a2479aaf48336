package ValdeRo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The JDBC metadata of the driver's database: the catalogs, schemas, tables, columns, keys,
 * indexes, procedures and functions that the engine reads from PostgreSQL's catalogs (the data
 * source's Connection3 metadata, PgConnection's queries), the types that MetadataTypes lists,
 * and the names and versions of the product (DriverInfo). Each list is a result set in the
 * columns that java.sql.DatabaseMetaData names; nothing here writes SQL.
 */
public abstract class AbstractDatabaseMetaData implements DatabaseMetaData
{
	/** The longest name of an object: PostgreSQL's NAMEDATALEN less one. */
	private static final int NAME_LENGTH = 63;
	/** The driver's version: its major and minor numbers, and the build of DriverInfo. */
	private static final int MAJOR_VERSION = 1;
	private static final int MINOR_VERSION = 0;

	/** The engine side of the connection. */
	protected final ConnectionInitializer connInitializer;

	protected AbstractDatabaseMetaData(ConnectionInitializer connInitializer) throws SQLException
	{
		this.connInitializer = connInitializer;
	}

	/** Returns the data source that the metadata is read from. */
	protected Connection3 source() throws SQLException
	{
		return connInitializer.getDataSource();
	}

	/**
	 * Makes a result set of rows held in memory.
	 *
	 * @param columns the column names, each followed by ":I" (INTEGER), ":H" (SMALLINT) or
	 *                ":B" (BOOLEAN) where it is no VARCHAR
	 * @param rows the rows, their values by column
	 */
	protected ResultSet rows(String columns, List<Object[]> rows) throws SQLException
	{
		String[] names = columns.split(",");
		ColumnSpec[] specs = new ColumnSpec[names.length];
		for (int i = 0; i < names.length; i++)
		{
			String[] part = names[i].trim().split(":");
			int type = part.length == 1 ? Types.VARCHAR : part[1].equals("I") ? Types.INTEGER : part[1].equals("H") ? Types.SMALLINT : Types.BOOLEAN;
			specs[i] = new ColumnSpec(part[0], type, 0);
		}
		return connInitializer.getClassFactory().createResultSet(new ViewExecutor(null, null).withData(specs, rows).build(), connInitializer);
	}

	/** Tells whether a name matches a JDBC search pattern (% any text, _ any character); null matches all. */
	protected static boolean matches(String pattern, String name)
	{
		if (pattern == null || pattern.equals("%"))
		{
			return true;
		}
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++)
		{
			char c = pattern.charAt(i);
			if (c == '\\' && i + 1 < pattern.length())
			{
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			}
			else
			{
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
		}
		return name != null && Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	/**
	 * Returns the name that a search pattern stands for, or null when it has wildcards (the
	 * engine reads objects by name; the rows are then filtered by the pattern).
	 */
	protected static String name(String pattern)
	{
		if (pattern == null || pattern.replace("\\%", "").replace("\\_", "").matches(".*[%_].*"))
		{
			return null;
		}
		return pattern.replace("\\", "");
	}

	/** Runs a read of the engine's metadata, its error given as the JDBC error. */
	protected interface Read<T>
	{
		T run(Connection3 source) throws Exception;
	}

	protected <T> T read(Read<T> read) throws SQLException
	{
		try
		{
			return read.run(source());
		}
		catch (SQLException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw connInitializer.error(e);
		}
	}

	private static String typeName(int type, String name)
	{
		if (name != null)
		{
			return name;
		}
		try
		{
			return JDBCType.valueOf(type).getName();
		}
		catch (IllegalArgumentException e)
		{
			return JDBCType.OTHER.getName();
		}
	}

	@Override
	public ResultSet getCatalogs() throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (CatalogInfo c : read(s -> s.getCatalogs()))
		{
			rows.add(new Object[] { c.getName() });
		}
		return rows("TABLE_CAT", rows);
	}

	@Override
	public ResultSet getSchemas() throws SQLException
	{
		return getSchemas(null, null);
	}

	@Override
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (SchemaInfo s : read(src -> src.getSchemas(catalog)))
		{
			// the engine names a schema by its label, and its database by its name
			String schema = s.getLabel() != null ? s.getLabel() : s.getName();
			if (matches(schemaPattern, schema))
			{
				rows.add(new Object[] { schema, s.getLabel() != null ? s.getName() : connInitializer.getSettings().getCatalog() });
			}
		}
		return rows("TABLE_SCHEM,TABLE_CATALOG", rows);
	}

	@Override
	public ResultSet getTableTypes() throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (String type : new String[] { TableKinds.tableKeyword, "MATERIALIZED VIEW", "PARTITION", "TABLE", "VIEW" })
		{
			rows.add(new Object[] { type });
		}
		return rows("TABLE_TYPE", rows);
	}

	@Override
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (TableInfo t : read(s -> s.getTables(catalog, name(schemaPattern), name(tableNamePattern), types)))
		{
			if (matches(schemaPattern, t.getSchema()) && matches(tableNamePattern, t.getName()))
				rows.add(new Object[] { t.getCatalog(), t.getSchema(), t.getName(), t.getType(), t.getDescription(), null, null, null, null, null });
		}
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,TABLE_TYPE,REMARKS,TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SELF_REFERENCING_COL_NAME,REF_GENERATION", rows);
	}

	@Override
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		int position = 0;
		String table = null;
		for (ColumnSpec c : read(s -> s.getColumns(catalog, name(schemaPattern), name(tableNamePattern), null)))
		{
			position = c.getTable() != null && c.getTable().equals(table) ? position + 1 : 1;
			table = c.getTable();
			if (!matches(schemaPattern, c.getSchema()) || !matches(tableNamePattern, c.getTable()) || !matches(columnNamePattern, c.getName()))
			{
				continue;
			}
			boolean text = c.getType() == Types.VARCHAR || c.getType() == Types.CHAR || c.getType() == Types.LONGVARCHAR;
			rows.add(new Object[] { c.getCatalog(), c.getSchema(), c.getTable(), c.getName(), c.getType(), typeName(c.getType(), c.getDataTypeName()),
					c.getSize(), null, c.getDigits(), 10, c.getNullable(), c.getComment(), c.getDefaultValue(), null, null, text ? c.getSize() : null,
					position, c.getNullable() == columnNoNulls ? "NO" : c.getNullable() == columnNullable ? "YES" : "", null, null, null, null,
					c.isAutoIncrement() ? "YES" : "NO", "NO" });
		}
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:I,TYPE_NAME,COLUMN_SIZE:I,BUFFER_LENGTH:I,DECIMAL_DIGITS:I,"
				+ "NUM_PREC_RADIX:I,NULLABLE:I,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:I,SQL_DATETIME_SUB:I,CHAR_OCTET_LENGTH:I,ORDINAL_POSITION:I,"
				+ "IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:H,IS_AUTOINCREMENT,IS_GENERATEDCOLUMN", rows);
	}

	@Override
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (PrimaryKeyInfo k : read(s -> s.getPrimaryKeys(catalog, schema, table)))
		{
			rows.add(new Object[] { k.getCatalog(), k.getSchema(), k.getTable(), k.getColumn(), k.getKeySeq(), k.getKeyName() });
		}
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,KEY_SEQ:H,PK_NAME", rows);
	}

	/** The foreign keys of a table: 1 those it holds (imported), 2 those that point to it (exported). */
	private ResultSet foreignKeys(String catalog, String schema, String table, int which) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (ForeignKeyInfo k : read(s -> s.getForeignKeys(catalog, schema, table, which)))
		{
			rows.add(new Object[] { k.getPkCatalog(), k.getPkSchema(), k.getPkTable(), k.getPkColumn(), k.getFkCatalog(), k.getFkSchema(),
					k.getFkTable(), k.getFkColumn(), k.getKeySeq(), rule(k.getProperty("UpdateRule")), rule(k.getProperty("DeleteRule")), k.getFkName(), k.getPkName(),
					k.getDeferrability() });
		}
		return rows("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:H,"
				+ "UPDATE_RULE:H,DELETE_RULE:H,FK_NAME,PK_NAME,DEFERRABILITY:H", rows);
	}

	/** The rule of a foreign key as the engine gives it (importedKeyCascade...), NO ACTION when it gives none. */
	private static int rule(String rule)
	{
		return rule == null ? importedKeyNoAction : Integer.parseInt(rule);
	}

	@Override
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		return foreignKeys(catalog, schema, table, 1);
	}

	@Override
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		return foreignKeys(catalog, schema, table, 2);
	}

	@Override
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
			String foreignSchema, String foreignTable) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		ResultSet keys = getImportedKeys(foreignCatalog, foreignSchema, foreignTable);
		while (keys.next())
		{
			if (parentTable == null || parentTable.equals(keys.getString("PKTABLE_NAME")))
			{
				Object[] row = new Object[14];
				for (int i = 0; i < row.length; i++)
				{
					row[i] = keys.getObject(i + 1);
				}
				rows.add(row);
			}
		}
		return rows("PKTABLE_CAT,PKTABLE_SCHEM,PKTABLE_NAME,PKCOLUMN_NAME,FKTABLE_CAT,FKTABLE_SCHEM,FKTABLE_NAME,FKCOLUMN_NAME,KEY_SEQ:H,"
				+ "UPDATE_RULE:H,DELETE_RULE:H,FK_NAME,PK_NAME,DEFERRABILITY:H", rows);
	}

	@Override
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (IndexInfo x : read(s -> s.getProcedures(catalog, schema, table)))
		{
			if (!unique || x.isUnique())
			{
				rows.add(new Object[] { x.getCatalog(), x.getSchema(), x.getTable(), !x.isUnique(), null, x.getIndexName(), x.getType(),
						x.getPosition() + 1, x.getColumnName(), x.getSortOrder(), 0, 0, null });
			}
		}
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,NON_UNIQUE:B,INDEX_QUALIFIER,INDEX_NAME,TYPE:H,ORDINAL_POSITION:H,COLUMN_NAME,"
				+ "ASC_OR_DESC,CARDINALITY:I,PAGES:I,FILTER_CONDITION", rows);
	}

	@Override
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (RoutineRecord r : read(s -> s.getRoutines(catalog, name(schemaPattern), name(procedureNamePattern))))
		{
			if (matches(schemaPattern, r.getSchema()) && matches(procedureNamePattern, r.getName()))
				rows.add(new Object[] { r.getCatalog(), r.getSchema(), r.getName(), null, null, null, r.getDescription(),
					"PROCEDURE".equalsIgnoreCase(r.getDataType()) ? procedureNoResult : procedureReturnsResult, r.getName() });
		}
		return rows("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,RESERVED1,RESERVED2,RESERVED3,REMARKS,PROCEDURE_TYPE:H,SPECIFIC_NAME", rows);
	}

	/**
	 * The parameters of procedures or functions, in the columns of getProcedureColumns and
	 * getFunctionColumns. The engine's readers (FunctionLoader) fill a parameter's record in this
	 * order: position, full name, catalog, schema, routine, name, mode, java.sql.Types code,
	 * precision, length, radix, nullable, ..., type name; the record's accessors take their names
	 * from another file, so each value is read here by its place.
	 */
	private List<Object[]> parameters(ColumnDescriptor[] parameters, String routinePattern, String columnNamePattern)
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (ColumnDescriptor d : parameters)
		{
			String name = d.getRemarks();
			if (!matches(routinePattern, d.getTableName()) || !matches(columnNamePattern, name))
			{
				continue;
			}
			int type = d.getDecimalDigits();
			rows.add(new Object[] { d.getAlias(), d.getSchemaName(), d.getTableName(), name, d.getSize(), type,
					typeName(type, d.getDefaultValue()), d.getRadix(), d.getNullable(), null, d.getOrdinalPosition(),
					procedureNullable, null, null, null, null, null, d.getTypeCode(), "YES", d.getTableName() });
		}
		return rows;
	}

	@Override
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		return rows("PROCEDURE_CAT,PROCEDURE_SCHEM,PROCEDURE_NAME,COLUMN_NAME,COLUMN_TYPE:H,DATA_TYPE:I,TYPE_NAME,PRECISION:I,LENGTH:I,SCALE:H,"
				+ "RADIX:H,NULLABLE:H,REMARKS,COLUMN_DEF,SQL_DATA_TYPE:I,SQL_DATETIME_SUB:I,CHAR_OCTET_LENGTH:I,ORDINAL_POSITION:I,IS_NULLABLE,SPECIFIC_NAME",
				parameters(read(s -> s.getColumnDescriptors(catalog, name(schemaPattern), name(procedureNamePattern))), procedureNamePattern, columnNamePattern));
	}

	@Override
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		for (RoutineRecord r : read(s -> s.getFunctions(catalog, name(schemaPattern), name(functionNamePattern))))
		{
			if (matches(schemaPattern, r.getSchema()) && matches(functionNamePattern, r.getName()))
				rows.add(new Object[] { r.getCatalog(), r.getSchema(), r.getName(), r.getDescription(), functionResultUnknown, r.getName() });
		}
		return rows("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE:H,SPECIFIC_NAME", rows);
	}

	@Override
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
	{
		return rows("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE:H,DATA_TYPE:I,TYPE_NAME,PRECISION:I,LENGTH:I,SCALE:H,"
				+ "RADIX:H,NULLABLE:H,REMARKS,CHAR_OCTET_LENGTH:I,ORDINAL_POSITION:I,IS_NULLABLE,SPECIFIC_NAME",
				trim(parameters(read(s -> s.getFunctionColumns(catalog, name(schemaPattern), name(functionNamePattern))), functionNamePattern, columnNamePattern)));
	}

	/** The rows of getFunctionColumns: those of getProcedureColumns without COLUMN_DEF and the two SQL_ columns. */
	private static List<Object[]> trim(List<Object[]> rows)
	{
		List<Object[]> trimmed = new ArrayList<Object[]>();
		for (Object[] r : rows)
		{
			Object[] t = new Object[17];
			System.arraycopy(r, 0, t, 0, 13);
			System.arraycopy(r, 16, t, 13, 4);
			trimmed.add(t);
		}
		return trimmed;
	}

	@Override
	public ResultSet getTypeInfo() throws SQLException
	{
		List<Object[]> rows = new ArrayList<Object[]>();
		MetadataTypes types;
		try
		{
			types = (MetadataTypes) ((Class<?>) ProviderSetup.providerOptions.get(ConfigKey.DataTypeExtensionClass, MetadataTypes.class)).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new SQLException(e);
		}
		for (TypeInfo t : types.getTypeInfos())
		{
			rows.add(new Object[] { t.typeName, t.dataType, t.precision, t.literalPrefix, t.literalSuffix, t.createParams,
					t.nullable ? typeNullable : typeNoNulls, t.caseSensitive, t.searchable, t.unsignedAttribute, t.fixedPrecScale,
					t.autoIncrement, t.localTypeName, t.minimumScale, t.maximumScale, t.sqlDataType, t.sqlDatetimeSub, t.numPrecRadix });
		}
		return rows("TYPE_NAME,DATA_TYPE:I,PRECISION:I,LITERAL_PREFIX,LITERAL_SUFFIX,CREATE_PARAMS,NULLABLE:H,CASE_SENSITIVE:B,SEARCHABLE:H,"
				+ "UNSIGNED_ATTRIBUTE:B,FIXED_PREC_SCALE:B,AUTO_INCREMENT:B,LOCAL_TYPE_NAME,MINIMUM_SCALE:H,MAXIMUM_SCALE:H,SQL_DATA_TYPE:I,"
				+ "SQL_DATETIME_SUB:I,NUM_PREC_RADIX:I", rows);
	}

	/*
	 * The lists that PostgreSQL's catalogs hold nothing of for this driver: they have their
	 * columns and no rows.
	 */

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
	{
		return rows("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE:I,REMARKS,BASE_TYPE:H", new ArrayList<Object[]>());
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		return rows("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME", new ArrayList<Object[]>());
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME", new ArrayList<Object[]>());
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
	{
		return rows("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE:I,ATTR_TYPE_NAME,ATTR_SIZE:I,DECIMAL_DIGITS:I,NUM_PREC_RADIX:I,NULLABLE:I,"
				+ "REMARKS,ATTR_DEF,SQL_DATA_TYPE:I,SQL_DATETIME_SUB:I,CHAR_OCTET_LENGTH:I,ORDINAL_POSITION:I,IS_NULLABLE,SCOPE_CATALOG,"
				+ "SCOPE_SCHEMA,SCOPE_TABLE,SOURCE_DATA_TYPE:H", new ArrayList<Object[]>());
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE", new ArrayList<Object[]>());
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE", new ArrayList<Object[]>());
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		return rows("SCOPE:H,COLUMN_NAME,DATA_TYPE:I,TYPE_NAME,COLUMN_SIZE:I,BUFFER_LENGTH:I,DECIMAL_DIGITS:H,PSEUDO_COLUMN:H", new ArrayList<Object[]>());
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		return rows("SCOPE:H,COLUMN_NAME,DATA_TYPE:I,TYPE_NAME,COLUMN_SIZE:I,BUFFER_LENGTH:I,DECIMAL_DIGITS:H,PSEUDO_COLUMN:H", new ArrayList<Object[]>());
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		return rows("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE:I,COLUMN_SIZE:I,DECIMAL_DIGITS:I,NUM_PREC_RADIX:I,COLUMN_USAGE,"
				+ "REMARKS,CHAR_OCTET_LENGTH:I,IS_NULLABLE", new ArrayList<Object[]>());
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		return rows("NAME,MAX_LEN:I,DEFAULT_VALUE,DESCRIPTION", new ArrayList<Object[]>());
	}

	public String getDatabaseProductName() { return DriverInfo.productName; }
	public String getDriverName() { return DriverInfo.companyName + " JDBC Driver for " + DriverInfo.productName; }
	public String getDriverVersion() { return MAJOR_VERSION + "." + MINOR_VERSION + "." + DriverInfo.buildNumber; }
	public int getDriverMajorVersion() { return MAJOR_VERSION; }
	public int getDriverMinorVersion() { return MINOR_VERSION; }
	public int getJDBCMajorVersion() { return 4; }
	public int getJDBCMinorVersion() { return 2; }
	public String getURL() { return DriverInfo.jdbcUrlPrefix + connInitializer.getSettings().getConnectionString(); }
	public String getUserName() { return connInitializer.getSettings().getUser(); }
	public boolean isReadOnly() { return connInitializer.getSettings().isReadOnlyMode(); }
	public Connection getConnection() { return connInitializer.getConnection(); }
	public String getIdentifierQuoteString() { return "\""; }
	public String getSearchStringEscape() { return "\\"; }
	public String getExtraNameCharacters() { return ""; }
	public String getCatalogSeparator() { return "."; }
	public String getCatalogTerm() { return "database"; }
	public String getSchemaTerm() { return "schema"; }
	public String getProcedureTerm() { return "procedure"; }
	public String getSQLKeywords() { return ""; }
	public String getNumericFunctions() { return "abs,ceiling,floor,mod,power,round,sign,sqrt"; }
	public String getStringFunctions() { return "ascii,char,concat,lcase,left,length,ltrim,replace,right,rtrim,substring,ucase"; }
	public String getSystemFunctions() { return "database,ifnull,user"; }
	public String getTimeDateFunctions() { return "curdate,curtime,dayofmonth,hour,minute,month,now,second,year"; }
	public int getDefaultTransactionIsolation() { return Connection.TRANSACTION_READ_COMMITTED; }
	public int getResultSetHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public int getSQLStateType() { return sqlStateSQL; }
	public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public boolean supportsResultSetType(int type) { return type == ResultSet.TYPE_FORWARD_ONLY; }
	public boolean supportsResultSetConcurrency(int type, int concurrency) { return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY; }
	public boolean supportsResultSetHoldability(int holdability) { return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT; }
	public boolean supportsConvert(int fromType, int toType) { return false; }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

	@Override
	public boolean supportsTransactionIsolationLevel(int level)
	{
		return level == Connection.TRANSACTION_READ_UNCOMMITTED || level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
	}

	@Override
	public String getDatabaseProductVersion() throws SQLException
	{
		return connInitializer.getServerVersion();
	}

	@Override
	public int getDatabaseMajorVersion() throws SQLException
	{
		return versionPart(0);
	}

	@Override
	public int getDatabaseMinorVersion() throws SQLException
	{
		return versionPart(1);
	}

	private int versionPart(int index) throws SQLException
	{
		String[] parts = getDatabaseProductVersion().split("[^0-9]+");
		return index < parts.length && !parts[index].isEmpty() ? Integer.parseInt(parts[index]) : 0;
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this))
		{
			return iface.cast(this);
		}
		throw new SQLException("The metadata is no " + iface.getName() + ".", "HY000");
	}

	public boolean allProceduresAreCallable() { return false; }
	public boolean allTablesAreSelectable() { return false; }
	public boolean autoCommitFailureClosesAllResultSets() { return false; }
	public boolean dataDefinitionCausesTransactionCommit() { return false; }
	public boolean dataDefinitionIgnoredInTransactions() { return false; }
	public boolean doesMaxRowSizeIncludeBlobs() { return false; }
	public boolean generatedKeyAlwaysReturned() { return false; }
	public boolean isCatalogAtStart() { return true; }
	public boolean locatorsUpdateCopy() { return false; }
	public boolean nullPlusNonNullIsNull() { return true; }
	public boolean nullsAreSortedAtEnd() { return false; }
	public boolean nullsAreSortedAtStart() { return false; }
	public boolean nullsAreSortedHigh() { return true; }
	public boolean nullsAreSortedLow() { return false; }
	public boolean storesLowerCaseIdentifiers() { return true; }
	public boolean storesLowerCaseQuotedIdentifiers() { return false; }
	public boolean storesMixedCaseIdentifiers() { return false; }
	public boolean storesMixedCaseQuotedIdentifiers() { return true; }
	public boolean storesUpperCaseIdentifiers() { return false; }
	public boolean storesUpperCaseQuotedIdentifiers() { return false; }
	public boolean supportsANSI92EntryLevelSQL() { return true; }
	public boolean supportsANSI92FullSQL() { return false; }
	public boolean supportsANSI92IntermediateSQL() { return false; }
	public boolean supportsAlterTableWithAddColumn() { return true; }
	public boolean supportsAlterTableWithDropColumn() { return true; }
	public boolean supportsBatchUpdates() { return true; }
	public boolean supportsCatalogsInDataManipulation() { return false; }
	public boolean supportsCatalogsInIndexDefinitions() { return false; }
	public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
	public boolean supportsCatalogsInProcedureCalls() { return false; }
	public boolean supportsCatalogsInTableDefinitions() { return false; }
	public boolean supportsColumnAliasing() { return true; }
	public boolean supportsConvert() { return false; }
	public boolean supportsCoreSQLGrammar() { return true; }
	public boolean supportsCorrelatedSubqueries() { return true; }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() { return true; }
	public boolean supportsDataManipulationTransactionsOnly() { return false; }
	public boolean supportsDifferentTableCorrelationNames() { return true; }
	public boolean supportsExpressionsInOrderBy() { return true; }
	public boolean supportsExtendedSQLGrammar() { return false; }
	public boolean supportsFullOuterJoins() { return true; }
	public boolean supportsGetGeneratedKeys() { return true; }
	public boolean supportsGroupBy() { return true; }
	public boolean supportsGroupByBeyondSelect() { return true; }
	public boolean supportsGroupByUnrelated() { return true; }
	public boolean supportsIntegrityEnhancementFacility() { return true; }
	public boolean supportsLikeEscapeClause() { return true; }
	public boolean supportsLimitedOuterJoins() { return true; }
	public boolean supportsMinimumSQLGrammar() { return true; }
	public boolean supportsMixedCaseIdentifiers() { return false; }
	public boolean supportsMixedCaseQuotedIdentifiers() { return true; }
	public boolean supportsMultipleOpenResults() { return false; }
	public boolean supportsMultipleResultSets() { return true; }
	public boolean supportsMultipleTransactions() { return true; }
	public boolean supportsNamedParameters() { return true; }
	public boolean supportsNonNullableColumns() { return true; }
	public boolean supportsOpenCursorsAcrossCommit() { return false; }
	public boolean supportsOpenCursorsAcrossRollback() { return false; }
	public boolean supportsOpenStatementsAcrossCommit() { return true; }
	public boolean supportsOpenStatementsAcrossRollback() { return true; }
	public boolean supportsOrderByUnrelated() { return true; }
	public boolean supportsOuterJoins() { return true; }
	public boolean supportsPositionedDelete() { return false; }
	public boolean supportsPositionedUpdate() { return false; }
	public boolean supportsSavepoints() { return false; }
	public boolean supportsSchemasInDataManipulation() { return true; }
	public boolean supportsSchemasInIndexDefinitions() { return true; }
	public boolean supportsSchemasInPrivilegeDefinitions() { return true; }
	public boolean supportsSchemasInProcedureCalls() { return true; }
	public boolean supportsSchemasInTableDefinitions() { return true; }
	public boolean supportsSelectForUpdate() { return true; }
	public boolean supportsStatementPooling() { return false; }
	public boolean supportsStoredFunctionsUsingCallSyntax() { return true; }
	public boolean supportsStoredProcedures() { return true; }
	public boolean supportsSubqueriesInComparisons() { return true; }
	public boolean supportsSubqueriesInExists() { return true; }
	public boolean supportsSubqueriesInIns() { return true; }
	public boolean supportsSubqueriesInQuantifieds() { return true; }
	public boolean supportsTableCorrelationNames() { return true; }
	public boolean supportsTransactions() { return true; }
	public boolean supportsUnion() { return true; }
	public boolean supportsUnionAll() { return true; }
	public boolean usesLocalFilePerTable() { return false; }
	public boolean usesLocalFiles() { return false; }
	public boolean deletesAreDetected(int type) { return false; }
	public boolean insertsAreDetected(int type) { return false; }
	public boolean othersDeletesAreVisible(int type) { return false; }
	public boolean othersInsertsAreVisible(int type) { return false; }
	public boolean othersUpdatesAreVisible(int type) { return false; }
	public boolean ownDeletesAreVisible(int type) { return false; }
	public boolean ownInsertsAreVisible(int type) { return false; }
	public boolean ownUpdatesAreVisible(int type) { return false; }
	public boolean updatesAreDetected(int type) { return false; }

	public int getMaxBinaryLiteralLength() { return 0; }
	public int getMaxCatalogNameLength() { return NAME_LENGTH; }
	public int getMaxCharLiteralLength() { return 0; }
	public int getMaxColumnNameLength() { return NAME_LENGTH; }
	public int getMaxColumnsInGroupBy() { return 0; }
	public int getMaxColumnsInIndex() { return 32; }
	public int getMaxColumnsInOrderBy() { return 0; }
	public int getMaxColumnsInSelect() { return 0; }
	public int getMaxColumnsInTable() { return 1600; }
	public int getMaxConnections() { return 0; }
	public int getMaxCursorNameLength() { return NAME_LENGTH; }
	public int getMaxIndexLength() { return 0; }
	public int getMaxProcedureNameLength() { return NAME_LENGTH; }
	public int getMaxRowSize() { return 0; }
	public int getMaxSchemaNameLength() { return NAME_LENGTH; }
	public int getMaxStatementLength() { return 0; }
	public int getMaxStatements() { return 0; }
	public int getMaxTableNameLength() { return NAME_LENGTH; }
	public int getMaxTablesInSelect() { return 0; }
	public int getMaxUserNameLength() { return NAME_LENGTH; }
}
