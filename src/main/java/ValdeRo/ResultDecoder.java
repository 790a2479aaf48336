/*
 * Declares OID lookups by name, a hasMore check and binding to a PgConnection2.
 */
package ValdeRo;

public interface ResultDecoder {
   int[] lookupOids(short kind, int count, String schema, String name);

   int typeOid(String typeName);

   boolean hasMore();

   void bindParameters(PgConnection2 context);
}
