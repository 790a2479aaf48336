package ValdeRo;

/**
 * The metadata of the data source that the driver's DatabaseMetaData reads from the engine's
 * connection.
 */
public interface IMetadataProvider
{
	/** Returns the catalogs (the databases). */
	CatalogInfo[] getCatalogs() throws Exception;

	/** Returns the schemas of a catalog. */
	NamedValues[] getSchemas(String catalog) throws Exception;

	/** Returns the tables that match the patterns, of the given types (null for all). */
	TableInfo[] getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws Exception;

	/** Returns the columns that match the patterns. */
	ColumnInfo[] getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws Exception;

	/** Returns the indexes of the tables that match the patterns. */
	IndexInfo[] getIndexInfo(String catalog, String schemaPattern, String tableNamePattern) throws Exception;

	/** Returns the procedures that match the patterns. */
	RoutineRecord[] getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

	/** Returns the parameters of the procedures that match the patterns. */
	ColumnDescriptor[] getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern) throws Exception;

	/** Returns the functions that match the patterns. */
	RoutineRecord[] getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws Exception;

	/** Returns the parameters of the functions that match the patterns. */
	ColumnDescriptor[] getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern) throws Exception;

	/** Returns the primary key of a table. */
	PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	/** Returns the foreign keys of a table: those it has (type 0) or those that refer to it (type 1). */
	ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int type) throws Exception;
}
