/*
 * Factory with one method that builds a QueryExecutor from the plan, query, connection, spec,
 * options and flags, failing with SqlException.
 */
package ValdeRo;

import java.util.Hashtable;

public interface QueryExecutorFactory {
   QueryExecutor createExecutor(ExecutionPlan plan, ConnectionProperties properties, Query2 query, Hashtable options, DatabaseConnection2 connection, QuerySpec spec, Object state, int flags) throws SqlException;
}
