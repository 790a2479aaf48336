/*
 * Turns a table's rows into a PostgreSQL COPY FROM STDIN CSV statement plus one queued text line
 * per row. buildStatement appends the NULL marker and fills pendingRows, which createResult then
 * hands to the result object, so pendingRows stays null until buildStatement has run.
 */
package ValdeRo;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

class CsvCopyStatement extends AbstractTableStatement
{
    private static char lineSeparator = '\n';
    private static String delimiter = ",";
    private static String dateFormat = "yyyy-MM-dd HH:mm:ss.fffzzz";

    private Queue<String> pendingRows;

    public CsvCopyStatement(int request, List<List<Object>> values, PgConnection2 connection, Element element, CancelToken token) throws Exception {
        super(request, values, connection, element, token);
    }

    @Override
    protected String buildBody() {
        return super.buildBody();
    }

    @Override
    protected String buildPrefix() {
        return "COPY ";
    }

    @Override
    protected String buildSuffix() {
        // The four quotes in QUOTE '''' are the SQL escape for a single apostrophe, making it the
        // CSV quote character.
        return " FROM STDIN WITH DELIMITER '" + delimiter + "' QUOTE '''' " + "CSV";
    }

    @Override
    protected StringBuilder buildStatement(int request, List<List<Object>> values, String body, ColumnDefinitions<ColumnInfo> columns, PgConnection2 connection, CancelToken token) throws Exception {
        StringBuilder sb = super.buildStatement(request, values, body, columns, connection, token);

        // The NULL marker is the timestamp's first ten characters with dashes removed; the same
        // string is also passed to row serialization as its null token.
        String value = this.getTimestamp().substring(0, 10).replace("-", "");
        sb.append(" NULL AS '").append(value).append("'");
        this.pendingRows = new LinkedList<String>();
        this.queueRows(values, token, connection, value, delimiter);
        return sb;
    }

    private void queueRows(List<List<Object>> recordset, CancelToken token, PgConnection2 connection, String token2, String delim)
        throws Exception {
        StringBuilder b = new StringBuilder();
        String value;
        int i = 0;
        // Stops early once the token is cancelled; each serialized row is cleared and its slot
        // nulled, and the list is emptied afterwards either way, so the caller's values are
        // consumed.
        while ( i < recordset.size() && !token.isCancelled() )
        {
            List<Object> tr = recordset.get(i);
            b = BulkQueryTask.appendValuesDelimited(connection, b, tr, dateFormat, token2, delim);
                    b.append(lineSeparator);
            value = b.toString();
                    this.pendingRows.add(value);
                    // Resetting the builder keeps each queued line to exactly one row.
                    b.setLength(0);
            recordset.set(i, null);
                    tr.clear();
                    i++;
        }

        recordset.clear();
        if (b.length() > 0) {
            value = b.toString();
            this.pendingRows.add(value);
        }
    }

    @Override
    protected AbstractResult createResult(FetchRequest emitList, boolean fetch, boolean parameters) throws Exception {
        return new PendingRowsResult(fetch,parameters, this.getOptions(), this.pendingRows, this.getRequest(), this);
    }
}
