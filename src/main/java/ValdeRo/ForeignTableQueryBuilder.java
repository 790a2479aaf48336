package ValdeRo;

/**
 * Base class for catalog queries on foreign tables, with helpers that build SQL conditions.
 */
abstract class ForeignTableQueryBuilder extends BaseQuery {
    public static String tableKeyword = ServerFeatures.loaded ? "EXTERNAL TABLE"
    		: "FOREIGN TABLE" ;	
	protected ForeignTableQueryBuilder(String sql, PgConnection2 connection) {
		super(sql,null, 0, connection, StatementDefaults.INSTANCE.getOptions());
	
	}
    /**
     * Doubles single quotes so the value can be used inside a SQL string literal.
     *
     * @param s value, may be null
     * @return escaped value, or null if s is null
     */
    private static String escapeQuotes(String s) {
    	
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int oldpos = 0;
        int pos;
        while ((pos = s.indexOf('\'', oldpos)) != -1) {
          sb.append(s.substring(oldpos, pos));
          sb.append("''");
          oldpos = pos + 1;
        }
        sb.append(s.substring(oldpos));
        return sb.toString();
    }
    
    /**
     * Checks whether the value is wrapped in double quotes.
     */
	private static boolean isQuotedIdentifier(String id) {
		return !StringUtils.isNullOrEmpty(id)&&id.startsWith("\"")&&id.endsWith("\"")&&id.length()>1;
	}
	
	protected static StringBuilder appendEquals(StringBuilder sb, String name, String val, String head) {
    	if(isQuotedIdentifier(val)) {
    		val=val.substring(1, val.length()-1);
    	}
    	val=escapeQuotes(val);
    	if(ServerFeatures.loaded) {
    		sb.append(head)	.append(name)	.append("=COALESCE('").append(val).append("')");
    	}else {
    		sb.append(head)	.append(name)	.append("='").append(val).append("'");
    	}
    	return sb;
	}
	
	protected static StringBuilder appendSchemaFilter(StringBuilder sb, String nati,String[] schemas) {
    	 sb.append(nati).append(" NOT IN ('pg_toast') AND ");

         // Match non-temp schemas or the current backend's temp schema.
         sb.append("(").append(nati).append(" !~ '^pg_temp_' ");
         sb. append(" OR ").append(nati);
         sb.append(" = (pg_catalog.current_schemas(true))[1]) AND ");

         // Match non-temp toast schemas or the current backend's temp toast schema.
         sb.append("(").append(nati).append(" !~ '^pg_toast_temp_' ");
         sb. append(" OR ").append(nati);
         sb.append(" = replace((pg_catalog.current_schemas(true))[1], 'pg_temp_', 'pg_toast_temp_')) ");
    	
        if (schemas != null && schemas.length > 0) {
	        sb.append(" AND (").append(nati).append(" IN (");
	        
	        for (int i = 0, written=0; i < schemas.length; i++) {
	            String schema = schemas[i];
	            if (StringUtils.isNullOrEmpty(schema)) {
	                continue;
	            }
	            sb.append((written != 0) ? ",'" : "'")
	              .append(escapeQuotes(schema))
	              .append("'");
	            written=1;
	        }
	        sb.append("))");
        }
        
        return sb;
    }
	/**
	 * Appends a condition on the schema name: in (include) or not in (exclude) a list.
	 *
	 * @param sb the SQL being built
	 * @param head the alias of pg_namespace with its dot ("n."), or ""
	 * @param schemas the schema names
	 * @param include true for nspname IN (...), false for NOT IN (...)
	 */
	protected static StringBuilder appendSchemaFilter(StringBuilder sb, String head, String[] schemas, boolean include) {
		appendNspnameIn(sb, head, schemas, !include);
		return sb;
	}
	protected static StringBuilder appendUsagePrivilege(StringBuilder sb, String nati) {
        sb.append(" AND has_schema_privilege(");
        sb. append(nati);
       sb.append(",'USAGE')");
		return sb;
	}
	protected static StringBuilder appendTablePrivileges(StringBuilder sb, String avkches,String[] t) {
			for(String s:t) {
				sb.append(" AND has_table_privilege(");
				sb. append(avkches);
				sb.append(",'").append(s).append("')");
			}
		return sb;
	}
	protected static void appendNspnameIn(StringBuilder sql,String condHead, String[] schemas,boolean not) {
        sql.append(condHead).append(not?"nspname NOT IN (":"nspname IN (");
        boolean written=false;
        for (String s : schemas) {
            if (written) {
                sql.append(",");
            }
            sql.append("'").append(escapeQuotes(s)).append("'");
            written=true;
        }
        sql.append(")");
	}
	/**
     * Parses an int; the text "null" gives the default value.
     * @param intUpColumn value for conver
     * @param defaultValue default values
     * @return the result of attempting to convert the String to int.
     */
    protected static int parseIntOrNull(String intUpColumn,int defaultValue) throws CredentialException {
    	if(intUpColumn.equalsIgnoreCase("null")) {
    		return defaultValue;
    	}else {
    		return StringUtils.toInt(intUpColumn, defaultValue);
    	}
    }
    
    /**
     * Parses a boolean; the texts "never" and "null" give false.
     * @param boolUpColumn value for conver
     * @param defaultValue default values
     * @return the result of attempting to convert the String to boolean.
     */
    protected static boolean parseBoolOrFalse(String boolUpColumn,boolean defaultValue) throws CredentialException {
    	if(boolUpColumn.equalsIgnoreCase("never")||boolUpColumn.equalsIgnoreCase("null")) {
    		return false;
    	}else {
    		return StringUtils.toBoolean(boolUpColumn, defaultValue);
    	}
    }

    @Override
	protected AbstractResult createResult(MessageType kind, boolean scrollable, boolean setAlone) {
		ForeignTableResult rs = new ForeignTableResult(scrollable,getConnection(), getSql(),this);
		return rs;
	}
}
