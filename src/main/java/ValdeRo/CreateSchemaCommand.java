/*
 * Creates a database schema through the schema manager and returns the connection it yields,
 * optionally clearing schema-related cache entries afterward; a cache-reset failure is logged
 * rather than thrown.
 */
package ValdeRo;

/**
 * Handles SQL CREATE SCHEMA statement.
 */
class CreateSchemaCommand extends AbstractTask {
    
	public Connection2 execute() throws Exception {
        schema = lookupSchema(getSchemaManager(),
                new ConnectionContext(databaseName, schemaName, null, null));
	    
		Connection2 conn = getSchemaManager().createSchema(schema, owner,
                options);
	    // If option set, reset everything related to schemas in the cache. 
	    if(env.getBoolean(ConfigKey.ResetSchemaCacheOnDDL, false)){ 
        	// The schema already exists at this point, so a failed cache reset is logged at level
        	// 3 and swallowed instead of failing the statement.
        	try {
        		resetSchemaCache();
        	} catch (Exception e) {
                env.log(3, LogArea.DDL, 
                        "Resetting cache in CREATE SCHEMA statement is failed. Error: " + StringUtils.describe(e));
        	}
	    }
	    return conn;
	}

	@Override
	public void initialize() throws Exception {
		super.initialize();
		
		if(tracking) {
			addStatementType(1, "CREATE SCHEMA");
		}
	}

}
