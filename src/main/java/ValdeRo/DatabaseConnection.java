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
    * Returns the value of a setting of the connection by its name, in any case (the same as
    * quoteIdentifier(name), the name the settings reader has in this interface).
    */
   default String getSetting(String name) {
      return quoteIdentifier(name);
   }
}
