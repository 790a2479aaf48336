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
}
