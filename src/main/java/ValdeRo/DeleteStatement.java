/*
 * Runs a DELETE through the bulk statement base. prepare adds a capability check for bulk mode
 * with a USING clause. executeBatch returns 0 without running when there is no condition and
 * delete-all support is set. The builders produce either a plain DELETE FROM the table or a bulk
 * form whose key columns sit in a common table expression. Records to delete are fetched once from
 * the RecordSource service and cached.
 */
package ValdeRo;

public class DeleteStatement extends BulkStatement {

    private NodeList<Node> tmpRecords;

    public DeleteStatement() {
        optimizationSetting = ProviderSetting.DeleteOptimizationBehavior;
    }
    
    @Override
    public void prepare() throws Exception {
    	super.prepare();
    	
		// A USING clause in bulk mode needs an extra provider capability, checked after the base
		// preparation.
		if (bulkMode && statement.getUsing() != null)
			requireCapability(16, "DELETE");
    }      
    
    @Override
    protected int executeBatch(Transaction tx, ColumnDefault estContext) throws Exception {
    	// With no WHERE condition and SupportDeleteAll on, no batch runs and 0 is returned;
    	// otherwise the base batch logic decides the count.
    	if (
    		(statement.getQuerySpec().getCondition() == null) &&
    		settings.getBoolean(ProviderSetting.SupportDeleteAll, false)) // support delete all
    			return 0;
    	else
        	return super.executeBatch(tx, estContext);
    }    

	@Override
	protected boolean hasUsingTable() {
		return statement != null && statement.getUsing() != null && statement.getUsing().getTableReference() != null;
	}
	
	@Override
	protected TableName getUsingTable() {
		if (statement != null && statement.getUsing() != null && statement.getUsing().getTableReference() != null)
			return statement.getUsing().getTableReference().getTableName();
		return null;
	}

    @Override
    protected String buildBulkSql(NodeList<Node> recs, ColumnInfo[] keyColumns) throws Exception {
        NodeList<Node> tmpCols = new NodeList<Node>();
    	for (ColumnInfo colDef: keyColumns) {
    		// Each key column is named by its owner when one is set, otherwise by its own name.
    		tmpCols.add(new ColumnReference(StringUtil.isNullOrEmpty(colDef.getOwner()) ? colDef.getName() : colDef.getOwner()));
        }

        // Create CTE
        CommonTableExpression cte = new CommonTableExpression(null);
        // The temporary name is the table name with a #Temp suffix, such as orders#Temp, qualified
        // by the table's catalog and schema.
        String tmpName = table.getName() + "#Temp";
        cte.setName(TableName.of(table.getCatalog(), table.getSchema(), tmpName).getFullName());
        cte.setColumns(tmpCols);

        DeleteNode del = new DeleteNode(null);
        del.setTable(table);
        del.setWith(cte);

        Query query = Query.create();
        query.append(del);

        return query.toSql();       
    }

    @Override
    protected String buildSql(NodeList<Node> recs) throws Exception {    	
        String tabName = Query.create().quoteTable(table);
        
        StringBuilder buff = new StringBuilder();
        // This form carries no WHERE clause.
        buff.append("DELETE FROM ").append(tabName);
        
        return buff.toString();
    }
    
    @Override
    protected boolean useBulkMode() {
    	// Bulk mode is chosen when the batch mode setting equals General, ignoring case, or when
    	// the query hints contain BULK_DELETE.
    	return 
    		StringUtil.equalsIgnoreCase("General", settings.getString(ProviderSetting.BatchOperationMode)) ||
    		StringUtil.contains(settings.getHints(statement.getQuerySpec()), "BULK_DELETE");
    }  
    
    @Override
    protected int getBatchSize() {
    	return batchSize;
    }
    
    @Override
    protected NodeList<Node> getRecords() throws Exception {
        // Records are fetched only on the first call; later calls return the same cached list.
        if (tmpRecords == null) {
        	tmpRecords = ((RecordSource) context.getService(RecordSource.class)).fetch(context, getTarget(), getStatement().getQuerySpec());
        }
        return tmpRecords;
    }    
}
