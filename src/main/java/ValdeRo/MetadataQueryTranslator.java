/*
 * Rewrites fixed metadata requests of the form SELECT * FROM ASYS_<name> into SQL over the
 * sys_tables, sys_tablecolumns, sys_procedures, sys_procedureparameters, sys_primarykeys and
 * sys_foreignkeys tables, and returns unrecognised text unchanged. Two private helpers build
 * string-concatenation expressions. Reusing the same expression across queries is what links the
 * result sets: a table's Id and its columns' ParentId both bracket catalog, schema and table, and
 * concatColumns keys match between constraints and constraint columns. Table and view filters come
 * from the type lists in ConfigHolder settings.
 */
package ValdeRo;

class MetadataQueryTranslator extends MetadataQueryBase {

	public MetadataQueryTranslator(ConnectionProperties connectionProperties) {
		// Connection properties go to MetadataQueryBase unchanged; this class declares no fields
		// of its own.
		super(connectionProperties);
	}

	/**
	 * Translates a "SELECT * FROM ASYS_*" metadata query into a query against the sys_* tables.
	 * Any other query is returned unchanged.
	 *
	 * @param cmdText query to translate.
	 */
	@Override
	protected String translateQuery(String cmdText) {
		// Each recognised branch appends to sb, and an empty builder after the chain is how the
		// method detects that nothing matched.
		StringBuilder sb = new StringBuilder();

		String query = cmdText;
		if (StringUtilities.isEqual("SELECT * FROM ASYS_TABLES", query)) {
			sb.append("SELECT ");
			sb.append(bracketColumns(
					new String[] { "CatalogName", "SchemaName", "TableName" },
					"Id"));
			sb.append(", TableName, CatalogName, SchemaName");
			sb.append("  FROM sys_tables");

			// The recursive call returns the configured table-type list untouched unless it equals
			// one of the ASYS queries. The result is spliced verbatim into IN (...), so the
			// setting must already be a comma-separated list of quoted SQL literals. When
			// isNullOrEmpty reports it, no WHERE clause is added and all sys_tables rows come
			// back.
			String s = translateQuery(ConfigHolder.getSettings().getTableTypes());
			if (!StringUtilities.isNullOrEmpty(s)) {
				sb.append(" WHERE TableType IN (").append(s).append(")");
			}
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_VIEWS", query)) {
			sb.append("SELECT ");

			sb.append(bracketColumns(
					new String[] { "CatalogName", "SchemaName", "TableName" },
					"Id"));
			sb.append(", TableName, CatalogName, SchemaName");
			sb.append("  FROM sys_tables");

			// This branch is the same as the table branch but is filtered by the configured view
			// types, so tables and views differ only in TableType.
			String s = translateQuery(ConfigHolder.getSettings().getViewTypes());
			if (!StringUtilities.isNullOrEmpty(s)) {
				sb.append(" WHERE TableType IN (").append(s).append(")");
			}
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_TABLECOLUMNS", query)
				|| StringUtilities.isEqual("SELECT * FROM ASYS_VIEWCOLUMNS", query)) {
			sb.append("SELECT ");
			sb.append(bracketColumns(
					new String[] { "CatalogName", "SchemaName",
							"TableName", "ColumnName" },
					"Id")).append(",");
			// ParentId repeats the three bracketed columns used for the Id in ASYS_TABLES and
			// ASYS_VIEWS, so each column row carries its table's Id string exactly.
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName" }, "ParentId")).append(",");
			sb.append("ColumnName, Ordinal,\n");
			sb.append("  CASE \n");
			// A column that is both key and read-only is reported as not nullable and, below, as
			// an identity column; any other column maps its IsNullable flag to 1 or 0.
			sb.append("    WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 0\n");
			sb.append("    ELSE (CASE WHEN IsNullable THEN 1 ELSE 0 END)\n");
			sb.append("  END AS IsNullable,\n");
			// _EF_DATA_TYPE_ and _EF_GET_SCALE_ are emitted as plain text and must be understood
			// by whatever executes the generated SQL.
			sb.append("  _EF_DATA_TYPE_(DataType) as DataType,");
			sb.append("(CASE WHEN IsGeneratedColumn THEN 1 ELSE 0 END) AS IsDbGenerated, (CASE WHEN (IsKey = 'True' AND IsReadOnly = 'True') THEN 1 ELSE 0 END) as IsIdentity,\n");
			// [Default] is bracketed because DEFAULT is a reserved SQL word; the remaining facets
			// are fixed NULL, empty-string or zero values.
			sb.append("  NULL as [Default], NULL as MaxLength, NULL as DateTimePrecision,\n");
			sb.append("  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, '' as CollationCatalog, \n");
			sb.append("  '' as CollationSchema, '' as CollationName, \n");
			sb.append("  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n");
			sb.append("  '' as CharacterSetName, 0 as IsMultiSet\n");
			sb.append("FROM sys_tablecolumns ");

		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_PROCEDURES", query)) {
			sb.append("SELECT ");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"ProcedureName" }, "Id")).append(",");
			sb.append("ProcedureName, CatalogName, SchemaName");
			sb.append(" FROM sys_procedures");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_FUNCTIONS", query)) {
			sb.append("SELECT ");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"ProcedureName" }, "Id")).append(",");
			sb.append("ProcedureName");
			sb.append(", '' as CatalogName, '' as SchemaName,\n");
			// Return-type facets are constants, so every function reports a string return type
			// with zero lengths and empty collation fields.
			sb.append("  'string' as ReturnTypeName, 0 as ReturnMaxLength, 0 as ReturnPrecision,\n");
			sb.append("  0 as ReturnDateTimePrecision, 0 as ReturnScale, '' as ReturnCollationCatalog,\n");
			sb.append("  '' as ReturnCollationSchema, '' as ReturnCollationName,\n");
			sb.append("  '' as ReturnCharacterSetCatalog, '' as ReturnCharacterSetSchema,\n");
			sb.append("  '' as ReturnCharacterSetName, 0 as ReturnIsMultiSet, false as IsAggregate, \n");
			sb.append("  false as IsBuiltIn, false as IsNiladic\n");
			sb.append("FROM sys_procedures WHERE ProcedureType = 'FUNCTION'");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_PROCEDUREPARAMETERS", query)
				|| StringUtilities.isEqual("SELECT * FROM ASYS_FUNCTIONPARAMETERS", query)) {
			sb.append("SELECT ");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"ProcedureName", "ColumnName" }, "Id")).append(",");
			// ParentId repeats the Id expression of ASYS_PROCEDURES, which links each parameter to
			// its routine.
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"ProcedureName" }, "ParentId")).append(",");
			sb.append(" ColumnName as ParameterName, Ordinal, \n");
			// Direction 1 becomes 'IN' and any other value becomes 'INOUT'; the same mapping is
			// emitted again below as Mode.
			sb.append("  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Direction, _EF_DATA_TYPE_(DataType) as DataType,\n");
			sb.append("  NULL as MaxLength, NULL as DateTimePrecision,\n");
			sb.append("  NULL as Precision, _EF_GET_SCALE_(DataType) AS Scale, ''as CollationCatalog, \n");
			sb.append("  '' as CollationSchema, '' as CollationName, \n");
			sb.append("  '' as CharacterSetCatalog, '' as CharacterSetSchema, \n");
			sb.append("  '' as CharacterSetName, 0 as IsMultiSet,\n");
			sb.append("  CASE Direction WHEN 1 THEN 'IN' ELSE 'INOUT' END AS Mode, NULL as [Default]\n");
			sb.append("FROM sys_procedureparameters ");
			sb.append(" ORDER BY Id");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_CONSTRAINTS", query)) {
			sb.append("SELECT ");
			// The primary-key Id comes from concatColumns, giving pk_orders_id for table orders
			// and column id, so each sys_primarykeys row gets its own Id.
			sb.append(concatColumns(new String[] { "'pk'", "TableName", "ColumnName" },
					"Id")).append(",");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName" }, "TableName")).append(",");
			sb.append(concatColumns(new String[] { "'pk'", "TableName", "ColumnName" },
					"ConstraintName")).append(",");
			sb.append("0 as IsDeferrable,");
			sb.append("0 as IsInitiallyDeferred,");
			sb.append("'PRIMARY KEY' AS ConstraintType");
			sb.append(" FROM sys_primarykeys");
			// This UNION appends imported foreign keys, whose name serves as both Id and
			// ConstraintName. Because it is UNION rather than UNION ALL, rows that come out
			// identical, such as several columns of one foreign key on the same table, collapse
			// into one.
			sb.append(" UNION SELECT ");
			sb.append("ForeignKeyName AS Id,");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName" }, "TableName")).append(",");
			sb.append("ForeignKeyName AS ConstraintName,");
			sb.append("0 as IsDeferrable,");
			sb.append("0 as IsInitiallyDeferred,");
			sb.append("'FOREIGN KEY' AS ConstraintType");
			sb.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");

		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_CHECKCONSTRAINTS", query)) {
			// WHERE 0 = 1 returns no rows but still gives the result its id and Expression column
			// shape.
			sb.append("SELECT '' as id, '' as Expression FROM sys_primarykeys WHERE 0 = 1");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_CONSTRAINTCOLUMNS", query)
				|| StringUtilities.isEqual("SELECT * FROM ASYS_VIEWCONSTRAINTCOLUMNS", query)) {
			sb.append("SELECT ");
			// ConstraintId uses the same concatColumns expression as the primary-key Id in
			// ASYS_CONSTRAINTS. ColumnId uses the same expression as the column Id in
			// ASYS_TABLECOLUMNS.
			sb.append(concatColumns(new String[] { "'pk'", "TableName", "ColumnName" },
					"ConstraintId")).append(",");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName", "ColumnName" }, "ColumnId"));
			sb.append(" FROM sys_primarykeys");
			sb.append(" UNION SELECT ");
			sb.append("ForeignKeyName AS ConstraintId,");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName", "ColumnName" }, "ColumnId"));
			sb.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");

		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_FOREIGNKEYCONSTRAINTS", query)) {
			sb.append("SELECT ");
			sb.append("ForeignKeyName AS Id,");
			sb.append("'' as UpdateRule, '' as DeleteRule");
			sb.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_FOREIGNKEYS", query)) {
			sb.append("SELECT ");
			sb.append("ForeignKeyName AS Id,");
			// _ROW_NUMBER_() is passed through for the executor to supply Ordinal. FromColumnId
			// and ToColumnId use the four-part bracket form so they match column Ids on both sides
			// of the key.
			sb.append("_ROW_NUMBER_() as Ordinal,");
			sb.append("ForeignKeyName AS ConstraintId,");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName", "ColumnName" }, "FromColumnId"))
					.append(",");
			sb.append(bracketColumns(new String[] { "ReferencedCatalogName",
					"ReferencedSchemaName", "ReferencedTableName",
					"ReferencedColumnName" }, "ToColumnId"));
			sb.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_VIEWCONSTRAINTS", query)) {
			// Each half of the union is parenthesised and joined to sys_tables on catalog, schema
			// and table, so only constraints on tables whose TableType is in the view-type list
			// appear. The c. prefixes are required because both joined tables have those column
			// names.
			sb.append("(SELECT ");
			sb.append(concatColumns(new String[] { "'pk'", "c.TableName", "c.ColumnName" }, "Id")).append(",");
			sb.append(bracketColumns(new String[] { "c.CatalogName", "c.SchemaName", "c.TableName" }, "TableName"))
					.append(",");
			sb.append(concatColumns(new String[] { "'pk'", "c.TableName", "c.ColumnName" }, "ConstraintName"))
					.append(",");
			sb.append("0 as IsDeferrable,");
			sb.append("0 as IsInitiallyDeferred,");
			sb.append("'PRIMARY KEY' AS ConstraintType");

			sb.append(" FROM sys_primarykeys c INNER JOIN sys_tables  t\n");
			sb.append("   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName");

			String s = translateQuery(ConfigHolder.getSettings().getViewTypes());
			if (!StringUtilities.isNullOrEmpty(s)) {
				sb.append(" AND t.TableType IN (").append(s).append(")");
			}
			sb.append(")");
			sb.append(" UNION (SELECT ");
			sb.append(" ForeignKeyName AS Id,");
			sb.append(bracketColumns(new String[] { "c.CatalogName", "c.SchemaName", "c.TableName" }, "TableName"))
					.append(",");
			sb.append("ForeignKeyName AS ConstraintName,");
			sb.append("0 as IsDeferrable,");
			sb.append("0 as IsInitiallyDeferred,");
			sb.append("'FOREIGN KEY' AS ConstraintType");

			sb.append(" FROM sys_foreignkeys c INNER JOIN sys_tables  t\n");
			sb.append("   ON c.CatalogName = t.CatalogName AND c.SchemaName = t.SchemaName AND c.TableName = t.TableName WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
			// The view-type list s fetched for the first half is reused here, so both halves apply
			// the same filter; when it is empty, only the join remains.
			if (!StringUtilities.isNullOrEmpty(s)) {
				sb.append(" AND t.TableType IN (").append(s).append(")");
			}
			sb.append(")");
		} else if (StringUtilities.isEqual("SELECT * FROM ASYS_VIEWFOREIGNKEYS", query)) {
			sb.append("SELECT ");
			sb.append("ForeignKeyName AS Id,");
			sb.append("_ROW_NUMBER_() AS Ordinal,");
			sb.append("ForeignKeyName AS ConstraintId,");
			sb.append(bracketColumns(new String[] { "CatalogName", "SchemaName",
					"TableName", "ColumnName" }, "FromColumnId"))
					.append(",");
			sb.append(bracketColumns(new String[] { "ReferencedCatalogName",
					"ReferencedSchemaName", "ReferencedTableName",
					"ReferencedColumnName" }, "ToColumnId"));
			sb.append(" FROM sys_foreignkeys WHERE ForeignKeyType='FOREIGNKEY_TYPE_IMPORT'");
		}
		// Nothing matched, so the caller's text passes through as given.
		if (sb.length() == 0) {
			return cmdText;
		}
		return sb.toString();
	}

	/**
	 * Joins the given SQL expressions with '_' inside CONCAT, then removes every double
	 * underscore. For 'pk', TableName=orders and ColumnName=id the value is pk_orders_id; if
	 * TableName is empty, pk__id becomes pkid. Elements are inserted as SQL text, so literals must
	 * carry their own quotes, as 'pk' does. The AS clause is skipped when isNullOrEmpty reports
	 * the alias.
	 */
	private static String concatColumns(String[] columns, String alias) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE(CONCAT(");
		for (int i = 0; i < columns.length; i++) {
			String s = columns[i];
			if (i != 0) {
				sb.append(", '_' ,");
			}
			sb.append(s);
		}

		sb.append("), '__', '')");

		if (!StringUtilities.isNullOrEmpty(alias)) {
			sb.append(" AS ").append(alias);
		}

		return sb.toString();
	}

	/**
	 * Wraps each expression in square brackets and joins them, giving [cat][sch][tab] for three
	 * columns. REPLACE then drops any empty pair, so an empty SchemaName yields [cat][tab] rather
	 * than [cat][][tab]. For CatalogName, SchemaName and TableName with alias Id, the emitted SQL
	 * is REPLACE(CONCAT('[',CatalogName, '][' ,SchemaName, '][' ,TableName,']'), '[]', '') AS Id.
	 */
	private static String bracketColumns(String[] columns, String alias) {
		StringBuilder sb = new StringBuilder();
		sb.append("REPLACE(CONCAT('[',");

		for (int i = 0; i < columns.length; i++) {
			String s = columns[i];
			if (i != 0) {
				sb.append(", '][' ,");
			}
			sb.append(s);
		}

		sb.append(",']'), '[]', '')");

		if (!StringUtilities.isNullOrEmpty(alias)) {
			sb.append(" AS ").append(alias);
		}

		return sb.toString();
	}
}
