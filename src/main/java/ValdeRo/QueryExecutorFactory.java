/*
 * Declares a single method that builds a QueryExecutor from a plan, query and connection context,
 * reporting failure as SqlException.
 */
package ValdeRo;

import java.util.Hashtable;

public interface QueryExecutorFactory {
   QueryExecutor createExecutor(StatementPlanner plan, ConnectionProperties properties, Query2 query, Hashtable options, DatabaseConnection2 connection, QuerySpec spec, Object state, int flags) throws SqlException;
}
