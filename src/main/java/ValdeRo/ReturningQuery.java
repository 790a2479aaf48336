package ValdeRo;

abstract class ReturningQuery extends AbstractResult {

    private String sql, table, schema;
    private int resultCount;
    private int returnMode;

    private MessageFramer generatedKeysHolder;
    private boolean returningUnsupported;


    public ReturningQuery(MessageType p, boolean s, boolean u, String sql, PgConnection2 e, QueryResultBase parentStatement, int r, String schema, String table, int fetchSize) {
        super(p, s, u, e, parentStatement);
        this.sql = appendReturning(sql, r);
        this.schema = schema == null ? "" : schema;
        this.table = table == null ? "" : table;
        this.returnMode = r;
        this.resultCount = fetchSize;
    }

    // RETURNING needs a server newer than 8.2
    private static boolean supportsReturning(PgConnection2 enc) {
        if (ServerFeatures.loaded) {
            return false;
        }
        if (enc.getServerMajorVersion() < 8 || (enc.getServerMajorVersion() == 8 &&
                enc.getServerMinorVersion() <= 2)) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether it's safe to append the RETURNING clause for Postgres
     *
     * @param sql        Query being modified
     * @param returnMode how generated keys are to be returned
     * @return the original sql string, or the sql with the RETURNING clause
     */
    private String appendReturning(String sql, int returnMode) {
        if (!GeneratedKeyMode.wantsReturning(returnMode)) {
            return sql;
        }
        if (!supportsReturning(getEncoding())) {
            returningUnsupported = true;
            return sql;
        }
        // Already has a RETURNING clause
        if (sql != null && StringUtil.contains(sql.replace('\n', ' ').replace('\t', ' '), " RETURNING ", true)) {
            return sql;
        }
        return sql + " RETURNING *";
    }

    public String getTable() {
        return this.table;
    }

    public String getSchema() {
        return this.schema;
    }

    public String getSql() {
        return sql;
    }

    public boolean hasGeneratedKeys() {
        return GeneratedKeyMode.wantsKeys(this.returnMode);
    }

    public boolean isReturningAll() {
        return GeneratedKeyMode.wantsAll(this.returnMode);
    }

    public boolean hasSpecificGeneratedKeys() {
        if (GeneratedKeyMode.wantsReturning(this.returnMode)) {
            String generatedKeys = getEncoding().getSettings().getValue("GeneratedKeys");
            return !StringUtil.isEmpty(generatedKeys) && !StringUtil.textEquals(generatedKeys, "All"); 
        } else return false;
    }

    @Override
    public int getFetchSize() {
        if (!hasGeneratedKeys() && !isReturningAll()) {
            return resultCount;
        } else return 1;
    }

    @Override
    public Packet getRequest() {
        return generatedKeysHolder == null ? null :
                generatedKeysHolder.getPacket();
    }

    public boolean isReturningUnsupported() {
        return returningUnsupported;
    }

    private String statementName = "";

    /**
     * Returns the name of the statement on the server that the request works with: "" for the
     * unnamed statement.
     */
    public String getStatement() {
        return statementName;
    }

    /**
     * Sets the name of the statement on the server that the request works with.
     */
    protected void setStatement(String name) {
        this.statementName = name == null ? "" : name;
    }
}
