/*
 * Callback interface for receiving notices about schemas, catalogs, tables, columns, column
 * counts, name lists, functions and their parameters, including start and end calls for schemas
 * and tables.
 */
package ValdeRo;

public interface PostgresObjectEventSink 
{
	void onSchema(String schema);
	void onSchemaEnd(String schema);
	void onTable(String schema, String table, String constraint, boolean isIcebergTable);
	void onCatalog(String schema);
	void onColumnCount(int columns, String schema);
	void onNames(String schema, String[] names);
	void onTableStart(String table);
	void onTableEnd(String table);
	void onColumn(String column);
	void onFunction(String schema, String function);
	void onParameter(String schema, String table, String parameter, boolean out);
	void onSchemaColumn(String schema, String column);
}
