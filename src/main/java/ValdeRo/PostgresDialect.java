package ValdeRo;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

class PostgresDialect extends BaseDialect 
{
	private static final SqlTextVisitor dialect = new PostgresSqlVisitor();
	
	@Override
	public String driverClassName() 
	{
		return "org.postgresql.Driver";
	}
		
	@Override
	public SqlTextVisitor getDialect()
	{
		return dialect;
	}

	@Override
	public String parameterMarker() 
	{
		return "?";
	}
	
	@Override
	public String identifierFormat() 
	{
		return "\"%s\"";
	}	
	
	@Override
	public BaseDialect createDialect()
	{
		return new PostgresDialect();
	}
	
	@Override
	public Object convertJdbcValue(Object value, int sqlType) throws SQLException 
	{	
		if (value == null) 
		{
			return null;
		}
		
		if (sqlType == Types.BOOLEAN) 
		{
			return value instanceof Boolean ? value : value.equals(1);
		}
		
		return super.convertJdbcValue(value, sqlType);
	}
	
	@Override
	public String formatSqlValue(QueryText queryText) throws Exception
	{
		String sql;
		Quoting quoting = this.getQuoting();
		Query query = Query.create(getDialect());
		query.setQuoting(quoting);
		sql = query.format(queryText.getStatement());		
		return sql;
	}
	
	/**
	 *	Return whether or not upserts are supported
	 */
	@Override
	public boolean supportsUpsert()
	{
		return true;
	}
	
	@Override
	public boolean isNullsOrderedFirst()
	{
		return false;
	}
	
	@Override
	public boolean supportsSequences() 
	{
		return true;
	}
	
	/**
	 *	Return the SQL to insert data into a table using the given key indexes
	 *
	 *	@param table The name of the table to update
	 *	@param tempTable The name of the temporary table to get the updates from
	 *	@param columns The table column list
	 *	@param key The primary key column indexes
	 */
	@Override
	public String buildUpsertSql(String table, String tempTable, List<String> columns, 
		int[] key) throws Exception
	{
    	StringBuilder keyColumns = new StringBuilder();
		StringBuilder updateColumns = new StringBuilder();
    	for (int idx = 0; idx < key.length; ++idx)
    	{
    		if (keyColumns.length() > 0)
    			keyColumns.append(",");
    		keyColumns.append(quoteColumnName(columns.get(key[idx])));
    	}
    	
		for (int idx = 0; idx < columns.size(); ++idx)
		{
			String column = columns.get(idx);
			if (updateColumns.length() > 0)
			{
				updateColumns.append(",");
			}
			updateColumns.append(quoteColumnName(column))
				.append("=")
				.append("excluded.")
				.append(quoteColumnName(column));
		}

    	String sql = "INSERT INTO " + table + " SELECT * FROM " + tempTable +
    		" ON CONFLICT (" + keyColumns + ") DO UPDATE SET " + updateColumns.toString();
    	return sql;
	}

	@Override
	public String getProductVersion() throws Exception
	{
		return "9.5.0";
	}
	
	@Override
	public String quoteIdentifier(String value)
	{
		if (!StringUtil.isEmpty(value)) 
		{
			if (value.indexOf('\"') != -1) 
			{
				value = StringUtil.replace(value, "\"", "\"\"");
			}                  
		}
		value = String.format(identifierFormat(), value);
		return value;
	}		
}
