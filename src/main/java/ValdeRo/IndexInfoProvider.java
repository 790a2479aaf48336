/*
 * Fills a metadata result set with one row for each key column of the requested table. Catalog,
 * schema and table names come from the query's parameters. The column specs come from the
 * connection properties stored under the query's "connection" attribute. Any failure is wrapped as
 * a metadata-category error.
 */
package ValdeRo;

public class IndexInfoProvider implements ResultSetSource {
	private Query2 query;
	private ConnectionProperties connectionInfo;

	@Override
	public String getSourceName() { return null; }
	
	@Override
	public void populate(Query2 pQuery) throws SqlException {
		this.query = pQuery;
		this.connectionInfo = (ConnectionProperties) pQuery.getAttribute("connection");
		
		DatabaseConnection2 dbConnection = null;
		Connection2 connection = null;
		String catalogName = this.query.getParameter("catalogName");
        String schemaName = this.query.getParameter("schemaName");
        String tableName = this.query.getParameter("tableName");		
		try {
			ColumnSpecOptions options = new ColumnSpecOptions();
			ColumnSpec[] columns = connectionInfo.getColumns(catalogName, schemaName, tableName, options);
			int len = columns.length;
			for (int i = 0; i < len; i++) {
				ColumnSpec col = columns[i];
				// Non-key columns are skipped, so a table with no key columns yields no rows.
				if (!col.isKey())
					continue; 
				pQuery.setValue("IndexName", EnvironmentUtils.getIndexName(col));
				pQuery.setValue("ColumnName", col.getColumnName());
				pQuery.setValue("BaseCatalogName", col.getCatalogName());
				pQuery.setValue("BaseSchemaName", col.getSchemaName());
				pQuery.setValue("TableName", col.getTableName());
				// IsKey, IsUnique and IndexType are the same constants for every row and are not
				// read from the column.
				pQuery.setValue("IsKey", "true");
				pQuery.setValue("IsUnique", "true");
				pQuery.setValue("IndexType", "3");
				// Commits the values set above as one row before the next key column is handled.
				pQuery.addRow();
			} 
		} catch (Exception e) {
			throw ErrorBuilder.wrap(e, ProtocolCategory.METADATA);
		} finally {
			if (connection != null)
				try {
					connection.close();
				} catch (Exception e) {} 
			if (dbConnection != null)
				try {
					dbConnection.close();
				} catch (Exception e) {} 
		} 
	}
}
