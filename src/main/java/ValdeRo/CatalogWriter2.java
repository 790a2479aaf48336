/*
 * Declares the write operations a catalog consumer implements, one per kind of schema object:
 * schemas, tables, keys, constraints, checks, defaults, types, domains, sequences, comments,
 * owners, blobs, signatures and more. Callers push each object's fields as separate arguments and
 * parallel arrays, and every method returns nothing, so results show only through the
 * implementation's side effects.
 */
package ValdeRo;

public interface CatalogWriter2 {
   void writeIndex(String schema, String table, String name, String[] columns);

   void writeSchema(String schema);

   void writeColumnFlags(String schema, int startIndex, boolean[] flags);

   /**
    * Column details arrive as separate sizes and values arrays; the interface sets no rule on
    * their lengths, so caller and implementation must agree on how they pair up.
    */
   void writeConstraint(String schema, String table, String column, boolean hasStorage, int[] sizes, String[] values);

   void writeKeys(String schema, String table, boolean isParameter, int[] sizes, String[] values);

   void writeForeignKey(String schema, String table, String column, boolean hasStorage, String[] values, String[] others, int[] sizes, String[] refs);

   void writeUniqueKeys(String schema, String table, boolean isParameter, int[] sizes, String[] values);

   void writeTableName(String name);

   void writeRange(String name, String values, int sizes, int owner, String oldValue);

   void writeTypeName(String name, int values, String sizes);

   void writeCheck(String schema, String table, boolean hasStorage, int[] sizes, String[] values);

   void writeSequenceInfo(String name, String values, long sizes, boolean owner, String[] oldValue, int[] newValue, String[] defaultValue);

   void writeTypeInfo(String schema, String table, boolean isArray, String[] names, int[] sizes, String[] values);

   void writeDomainInfo(String name, String schemaName, boolean isArray, String[] charset, int[] size, String[] collations);

   void writeDefault(String schema, String table, String column, boolean isArray, int[] pos, String[] items);

   void writeExtendedInfo(String name, String values, long sizes, boolean owner, boolean oldValue, boolean newValue, String[] formats, int[] fields, String[] colTypes);

   void writeComment(String schema, int name, String values, String sizes);

   void writeOwner(String schema, int owner, String oldValue);

   void writeBlob(String table, byte[] values, String size, String owner, String oldValue, boolean newValue);

   /**
    * Takes one int array and three String arrays beside the schema, table and key names; the order
    * declared here is the order a caller must pass them in.
    */
   void writeSignature(String schema, String table, String key, int[] item, String[] index, String[] size, String[] parameters);

   void writeAlias(String compareTo, String comparator);

   void writeArity(String old, String value, int newValue);

   void writeHash(String schema, String table, int column, long isParameter, byte[] cacheable);

   void writeLanguage(String schema, String table, int column, String isParameter, String cacheable, String[] key, String[] item, boolean[] key2);
}
