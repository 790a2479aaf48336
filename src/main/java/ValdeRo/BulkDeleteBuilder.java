/*
 * Builds one DELETE statement that removes rows by matching the tuple of key columns from the node
 * list against a list of value tuples. Rows are taken from the front of the shared values list, so
 * whatever is not written stays in it for a later statement. A RowLimiter caps the statement's
 * length. getMaxRows allows rows only on the first attempt.
 */
package ValdeRo;

import java.util.List;

/**
 * Builder for bulk DELETE operations.
 *
 * Produces a single DELETE statement using the composite-key WHERE
 * form: {@code DELETE FROM ... WHERE (pk1, pk2) IN ((...), (...), ...)}.
 * Stops adding rows once the statement grows past the limit given by RowLimiter.
 */
class BulkDeleteBuilder extends StatementBuilder {

    protected BulkDeleteBuilder(int maxRows,
                               NodeList<Node> targetNodes,
                               List<List<Object>> values, PgConnection2 conn, Element column,
                               QueryMonitor monitor)
        throws Exception {
        super(maxRows, values, targetNodes, conn, column, monitor);
    }

    @Override
    protected StringBuilder buildSql(int maxRows, List<List<Object>> values,
                                    String table,
                                    NodeList<Node> nodes,
                                    PgConnection2 conn, QueryMonitor monitor)
        throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ").append(table).append(" WHERE (");
        // This is set once a column name has been written, so a comma goes before every column
        // except the first.
        boolean first = false;
        for (Node node : nodes) {
            if (first) sb.append(",");
            sb.append('"').append(quoteName(node.getName())).append('"');
            first = true;
        }
        sb.append(") IN (");
        boolean firstRow = false;
        int lastLength = 0;
        int limit = conn.getMaxStatementLength();
        int checks = 0;
        RowLimiter limiter = new RowLimiter(limit, conn.getLimitMode());
        // The loop stops when the list is empty, when the monitor reports cancellation, or when
        // the length limit is passed. Unwritten rows stay in values.
        while (values.size() > 0 && !monitor.isCancelled()) {
            // The limit is recomputed for every row, with a running count of checks.
            int localLimit = limiter.computeLimit(sb, checks++);
            List<Object> row = values.get(0);
            boolean lastFirst = firstRow;
            if (lastFirst) {
                sb.append(", (");
            } else {
                sb.append("(");
            }
            BulkQueryTask.appendValues(null, conn, sb, row);
            sb.append(")");
            firstRow = true;
            // The first row is always kept, even if it alone passes the limit, so each statement
            // removes at least one row. For example, with a limit of 100 and lastLength 90, a row
            // that brings the length to 110 is cut back to 90. That row stays in values.
            if (lastFirst && sb.length() > localLimit) {
                sb.setLength(lastLength);
                break;
            }
            // A row is removed from the list only after it fits.
            values.remove(0);
            lastLength = sb.length();
        }
        // This closes the IN list. If there were no rows, the list is left empty.
        return sb.append(")");
    }

    @Override
    public int getMaxRows(int attempts) {
        // Attempt 0 gets the full row limit; every later attempt gets 0.
        return attempts == 0 ? getMaxRowsLimit() : 0;
    }
}
