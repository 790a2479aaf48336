/*
 * Deletes rows matched on mapped key columns, either with a DELETE or, when deleteMode is
 * "SoftDelete" in any letter case, with an UPDATE that sets _cdatasync_deleted to true.
 * buildDeleteSql turns the column mapping into column = @pN tests joined by AND. executeDelete
 * prepares a statement and runs it inside the database's connection lock, between beforeExecute
 * and afterExecute, with tracing around it; the statement is closed on every path.
 */
package ValdeRo;

import java.sql.PreparedStatement;

class DeleteCommand extends BaseCommand {

   public DeleteCommand(BaseDatabase database, Logger2 logger, int displaySize) {
      super(database, logger, displaySize);
   }

   @Override
   public QueryResult executeDelete(Connection2 connection, TableName tableName, ColumnSpec columns[], Integer mapping[],
         CacheOptions options) throws Exception {

      PreparedStatement ps = null;
      QueryResult result;
      try {

         // Preparation and execution share one lock, so other code synchronising on the same lock
         // cannot run statements on the connection in between.
         synchronized (database.connectionLock()) {
            ps = prepareStatement(tableName, columns, mapping, options);
            // A negative rowLimit is clamped to 0 on the copy, which leaves the caller's options
            // unchanged; tracing and the before and after hooks still see the original.
            CacheOptions optionsCopy = options.copy();

            if (optionsCopy.rowLimit < 0)
               optionsCopy.rowLimit = 0;

            // Saved so the finally block can restore auto-commit whether the delete succeeds or
            // throws.
            boolean prevAutoCommit = database.isAutoCommit();
            try {
               ExecutionTrace.traceStart(database, false, options.trace, logger);
               try {
                  database.beforeExecute(tableName, options);
                  result = this.executeStatement(ps, connection, columns, mapping, optionsCopy);
               } finally {
                  database.afterExecute(tableName, options);
               }
               ExecutionTrace.traceEnd(database, false, options.trace, logger);
            } catch (Exception e) {
               ExecutionTrace.traceError(database, true, options.trace, logger, e);
               throw e;
            } finally {
               ExecutionTrace.restoreAutoCommit(database, prevAutoCommit);
            }
         }
      } finally {
         if (ps != null) {
            ps.close();
         }
      }

      // A null result from executeStatement becomes an empty QueryResult, so callers never receive
      // null.
      if (result == null) {
         result = new QueryResult();
      }

      return result;
   }

   @Override
   protected String buildDeleteSql(TableName tableName, ColumnSpec columns[], Integer mapping[], CacheOptions options)
         throws Exception {

      AbstractStatement test = null;
      // mapping[pos] is an index into columns and -1 skips the position; the parameter number is
      // pos + 1, so mapping {2, -1, 0} gives the name of columns[2] = @p1 AND the name of
      // columns[0] = @p3. With no mapped position, test stays null and is used as the condition.
      for (int pos = 0; pos < columns.length; pos++) {
         if (mapping[pos] != -1) {
            ReferenceNode colRef = new ReferenceNode(columns[mapping[pos]].getName());
            TypedLiteral param = new TypedLiteral("@p" + (pos + 1));
            if (test == null) {
               test = new BetweenPredicate(colRef, ComparisonOperator.EQUAL, param);
            } else {
               test = new BinaryPredicate(test, LogicalOperator.And,
                     new BetweenPredicate(colRef, ComparisonOperator.EQUAL, param));
            }
         }
      }

      String sql;

      // 16 is java.sql.Types.BOOLEAN, so the flag literal is whatever the database's convertValue
      // makes of true; for SQLite that is 1.
      if (StringUtils.equalsIgnoreCase(options.deleteMode, "SoftDelete")) {
         UpdateStatement updateStatement = new UpdateStatement(null);
         updateStatement.setTable(tableName);
         ColumnDefinitions colDefs = new ColumnDefinitions();
         TypedLiteral param = new TypedLiteral(DataType.BOOLEAN,
               StringUtils.asString(database.convertValue(true, 16, 0)));
         colDefs.add(new ReferenceNode("_cdatasync_deleted", param));
         updateStatement.setColumns(colDefs);
         updateStatement.setCondition(test);
         sql = database.renderSql(updateStatement);
      } else {
         DeleteStatement2 deleteStatement = new DeleteStatement2(null);
         deleteStatement.setTable(tableName);
         deleteStatement.setCondition(test);
         sql = database.renderSql(deleteStatement);
      }

      return sql;
   }
}
