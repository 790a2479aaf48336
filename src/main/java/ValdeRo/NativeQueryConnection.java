/*
 * Connection that rewrites a query of the form SELECT * FROM NativeQuery('...') into an unparsed
 * raw command holding the quoted text. It also owns one prepared cursor statement at a time. The
 * rewrite runs once from the constructor, and only when the base connection reports that it is not
 * yet connected.
 */
package ValdeRo;

class NativeQueryConnection extends DbConnection
{
    private static void rewriteNativeQuery(ConnectionContext context) throws Exception {
        //1. extract the NativeQuery call from the query text
        QueryText queryText = context.getQuery();
        // A query with a modifier, a non-SELECT statement, or a FROM that is not a NativeQuery
        // function call (matched case-insensitively) is left unchanged.
        if (queryText.getModifier() != null) {
            return;
        }
        if (queryText.getStatementType() != StatementType.SELECT) return;

        Node q = queryText.getStatement();
        if (!(q instanceof SelectStatement)) return;
        SelectStatement qs = (SelectStatement) q;
        TableName tableName = qs.getFromTable();
        if (tableName == null) return;
        if (!tableName.isFunctionCall()) return;
        if (!StringUtils.equalsNoCase(tableName.getIdentifier(), "NativeQuery")) return;

        //2. only a plain SELECT * FROM NativeQuery(...) is accepted
        if (qs.getTop() !=null
            || qs.isDistinct() ==true
            || qs.getColumns().size()!=1
            || qs.isSelectAll()== false
            || (qs.getJoins()!=null && qs.getJoins().size()>0)
            || qs.getWhere()!=null
            || (qs.getGroupBy() !=null && qs.getGroupBy().size()>0)
            || (qs.getOrderBy() !=null && qs.getOrderBy().size()>0)
            || qs.getHaving() !=null
            || qs.getLimit() >=0
            )
        {
            // Any extra clause rejects the query. A negative limit means no LIMIT was given, so a
            // limit of 0 or more counts as an extra clause.
            throw ErrorFactory.create(
                new ErrorMessage(
                    ProtocolCategory.SQL,
                    0,
                    "The query cannot be executed. When NativeQuery is used, only SELECT * FROM NativeQuery() is allowed."));
        }

        ColumnDefinitions tp = tableName.getFunction().getArguments();
        // Anything other than exactly one string literal argument leaves the query unchanged and
        // raises no error.
        if (tp == null) return;
        if (tp.size() != 1) return;

        LiteralValue literal = ((Expression)tp.get(0)).getLiteral();
        if (literal == null) return;
        if (literal.getDataType() != DataType.STRING) return;

        String validQuery = literal.getStringValue("Unrecognized query");
        //now parse RawCommand
        TokenStream ts = new TokenStream(validQuery);
        // The literal's text is tokenised as a raw command and replaces the context query with
        // statement type UNPARSED; the parsed SELECT around it is dropped.
        RawCommand rawCommand = new RawCommand(ts, null);

        //and re-wrap it in a new QueryText
        context.setQuery(new QueryText(validQuery, rawCommand, StatementType.UNPARSED));
    }

        private PreparedCursorStatement handler;


        public NativeQueryConnection(DatabaseConnection instance, ConnectionContext data) throws Exception {
                super(instance, data);
                if (!isConnected()) {
                        rewriteNativeQuery(getContext());
                }
        }

        public void setHandler(PreparedCursorStatement value) throws Exception {
                // The previous handler is closed only when a different value replaces it. Passing
                // the same instance keeps it open, and passing null closes the old one.
                if (handler !=null && handler != value) {
                        handler.close();
                }
                handler = value;
        }

        public PreparedCursorStatement nextId() {
                return handler;
        }
}
