package ValdeRo;

import java.util.List;

public interface DatabaseConnection {
   String getDatabase();

   String getUser();

   List<String> getSchemaNames();

   String quoteIdentifier(String identifier);

   void setOption(String name, String value) throws Exception;

   CatalogEntry[] getProcedures(String catalog, String schema, String pattern) throws Exception;

   CatalogEntry[] getFunctions(String catalog, String schema, String pattern) throws Exception;

   ColumnInfo[] getAttributes(String catalog, String schema, String pattern) throws Exception;

   Object fetchResult(ConfigKey key);

   /**
    * Returns a setting of the provider (fetchResult) read as an integer, or the default when it
    * is not set.
    */
   default int getIntValue(ConfigKey key, int defaultValue) {
      Object value = fetchResult(key);
      return value instanceof Number ? ((Number) value).intValue()
            : StringUtils.parseInt(value == null ? null : value.toString(), defaultValue);
   }

   void sendQuery(QueryRequest request);

   StatementHandle createStatement(ColumnDefault defaults);

   Logger2 getMetaData();

   QueryRunner getCopyApi() throws Exception;

   /**
    * Returns the value of a connection property (read through quoteIdentifier, which looks
    * properties up by name), or null when it is not set.
    */
   default String getProperty(String name) {
      return quoteIdentifier(name);
   }

   /**
    * Returns the log of the connection (the same as getMetaData()).
    */
   default Logger2 getLogger() {
      return getMetaData();
   }

   /**
    * Takes the settings of another connection: by default its user and database, where it has
    * them, become those of this connection.
    */
   default void setOptions(NormalizationOptions options) {
      try {
         if (options.getUser() != null) {
            setOption("User", options.getUser());
         }
         if (options.getDatabase() != null) {
            setOption("Database", options.getDatabase());
         }
      } catch (SqlException e) {
         throw e;
      } catch (Exception e) {
         throw new SqlException("HY000", e.getMessage() == null ? e.toString() : e.getMessage(), e);
      }
   }

   /**
    * Returns the value of a setting of the connection by its name, in any case (the same as
    * quoteIdentifier(name), the name the settings reader has in this interface).
    */
   /** Returns the log modules of the settings (LogModules), or null. */
   default String getLogOptions() {
      return getProperty("LogModules");
   }

   default String getSetting(String name) {
      return quoteIdentifier(name);
   }

   // The data access of a connection (the CACHE statement's connections): each call goes to the
   // data source of the connection (getDataSource), which a connection that runs statements gives.

   /**
    * Returns the data source that runs the statements of this connection.
    *
    * @throws SqlException (08003) for a connection of settings alone, which has none
    */
   default Connection3 getDataSource() throws Exception {
      throw new SqlException("08003", "The connection has no data source to run statements on.");
   }

   /** Opens the connection (makes its data source). */
   default void open() throws Exception {
      getDataSource();
   }

   /** Closes the connection. */
   default void close() throws Exception {
      getDataSource().close();
   }

   /** Sets whether each statement is committed when it has run. */
   default void setAutoCommit(boolean autoCommit) throws Exception {
      getDataSource().setAutoCommit(autoCommit);
   }

   /** Commits the transaction in progress. */
   default void commit() throws Exception {
      getDataSource().commit();
   }

   /** Rolls back the transaction in progress. */
   default void rollback() throws Exception {
      getDataSource().rollback();
   }

   /** Prepares a statement. */
   default DatabaseConnection2 prepare(ConnectionContext context) throws Exception {
      return getDataSource().connect(context);
   }

   /**
    * Runs a prepared statement.
    *
    * @param command the statement (from prepare)
    * @param parameters the values of its parameters, or null
    * @param mode the execution mode (0 to run)
    */
   default Connection2 executeQuery(DatabaseConnection2 command, ColumnList parameters, int mode) throws Exception {
      return getDataSource().prepare(command, parameters == null ? new ColumnList() : parameters, mode);
   }

   /** Returns the columns of the tables that match (column null for all). */
   default ColumnSpec[] getColumns(String catalog, String schema, String table, String column) throws Exception {
      return getDataSource().getColumns(catalog, schema, table, column);
   }

   /** Cancels the run of a statement. */
   default void cancel(DatabaseConnection2 command) throws Exception {
      getDataSource().cancel();
   }
}
