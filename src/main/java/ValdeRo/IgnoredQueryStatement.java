/*
 * Runs a statement whose failures may be skipped: on a QueryConnection it executes the entry's
 * SQL, logs and swallows SqlExceptions that ErrorFactory deems ignorable and rethrows the rest,
 * while other connections only log. Whenever it returns, the result is built with a count of 0.
 */
package ValdeRo;

class IgnoredQueryStatement extends AbstractTask {
    @Override
    public Connection2 getResult() throws Exception {
        Connection3 conn = this.getConnection();
        if (conn instanceof QueryConnection) {
            try {
                StatementEntry tag = this.query.getEntry();
                if (tag != null) {
                    ((QueryConnection)conn).runQuery(tag.getSql());
                }
            } catch (SqlException ex) {
                if (!ErrorFactory.isIgnorable((Exception)ex)) {
                    throw ex;
                }

                logger.log(0, LogCategory.QUERY, "Query Ignored: \"{0}\". {1}", this.query.getText(), ErrorFormatter.format(ex));
            }
        } else {
            logger.log(0, LogCategory.QUERY, "Query Ignored: \"{0}\". ", this.query.getText());
        }

        return (new ViewExecutor(this.properties, null)).withCount(0).build();
    }
}
