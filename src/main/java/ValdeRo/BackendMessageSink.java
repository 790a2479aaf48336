/*
 * Declares the callbacks a consumer implements to receive events one call at a time: coded
 * messages with text, named parameters and rows, catalog names and objects, and binary payloads.
 * Every method returns nothing, so an implementation acts only by side effect.
 */
package ValdeRo;

public interface BackendMessageSink {
   void onNotice(int code, String message);

   void onParameter(String name, int code, String value);

   void onError(int code, String message);

   void onWarning(int code, String message);

   void onRow(int code, String key, String value);

   /**
    * Reports a described item as separate int fields plus a boolean option array rather than as
    * one object.
    */
   void onStatus(String name, int id, int type, int size, int precision, int scale, int position, int flags, boolean[] options);

   void onName(String name);

   void onBlob(String name, byte[] data, boolean last);

   void onTable(String name);

   void onSchema(String name);

   void onColumn(String schema, String table, String name, int type, String typeName, int size, boolean[] flags);

   void onIndex(String name);

   void onFunction(String schema, String name, byte[] body, boolean[] flags);

   void onProcedure(String schema, String name, byte[] body);

   void onNames(String[] names);

   void onConstraint(String schema, String table, String name, String[] columns, boolean unique);

   void onDefinition(byte[] data, String catalog, String schema, String table, String name, String type, boolean[] flags);

   void onView(String name);
}
