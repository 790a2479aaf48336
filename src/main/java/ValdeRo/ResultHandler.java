/*
 * Callback contract for receiving query results, either one row at a time or as a batch.
 */
package ValdeRo;

import java.util.ArrayList;

public interface ResultHandler {
    void handleRow(Query2 query) throws SqlException;

    void handleRows(ArrayList<ResultRow> rows) throws SqlException;
}
