/*
 * Declares callbacks that receive table, schema, error, binary-value and name-list metadata, and
 * leaves to implementers what each call does.
 */
package ValdeRo;

public interface MetadataVisitor {

   public void visitTable(String catalogName, String schemaName, String tableName, String[] remarks,
         boolean referencesOnly);

   public void visitSchema(String schemaName);

   public void visitError(int responseCode, String reason, String details);

   public void visitBlob(byte[] data, String catalogName, String schemaName, String tableName, String columnName,
         String parameterName, boolean forKey[]);

   public void visitNames(String names[]);
}
