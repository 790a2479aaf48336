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
   default String getSetting(String name) {
      return quoteIdentifier(name);
   }
}
