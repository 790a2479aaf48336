/*
 * Declares a sink that receives catalog objects one call at a time, such as procedures, tables,
 * views, indexes, keys, columns, sequences, triggers, constraints, routines, privileges and
 * domains. Each object arrives as flat strings, numbers and arrays rather than as an object. The
 * interface holds no state and sets no call order, so any sequencing or buffering is left to the
 * implementation.
 */
package ValdeRo;

public interface CatalogWriter {

    void writeProcedure(String name, int type, String lb,
            int[] row, String[] table, String[] params, String[] while2);

    void writeSchemaFlags(String name, final int count, boolean[] flags);

    /**
     * Each call carries a whole table description in one parameter list, so adding a field changes
     * every implementation and every caller.
     */
    void writeTable(String catalog, String name, String etag, int flags,
            long filemode, String modifiedBy, String id, int modifiedLocally,
            long creationTime, long lastModified, long lastAccess, int flags2,
            int isFolder, String extra, boolean value, int[] flags3);

    void writeView(String catalog, String name, String etag, boolean value,
            int[] flags);

    void writeIndex(String catalog, String schema, String name, boolean value,
            int[] flags);

    void writeFunctionHeader(String name, final int type, String invoker);

    void writeFunctionBody(String name, final int type, String definer);

    void writeKey(String catalog, String schema, String name, String table,
            int[] flags);

    void writeColumn(String catalog, String table, String name, int offset,
            int size, int flags, long mode, String user, String group, int flags2,
            long firstValue, long secondValue, long thirdValue, int index, int flags3, String etag, String[] count,
            boolean isFolder, int[] orders3);

    void writeSequence(String catalog, String name, String etag, long size,
            int flags, int[] orders3);

    void writeTrigger(String catalog, String schema, String name, boolean value,
            int[] flags);

    void writeConstraint(String catalog, String name, String uri, String dialect,
            int code, boolean value, int[] flags);

    void writeAttribute(String catalog, String schema, String table, long typeName,
            boolean value, int[] flags);

    /**
     * Takes a count together with many arrays, but nothing here states how the count relates to
     * the array lengths. Implementations and callers must agree on that themselves.
     */
    void writeRoutine(String catalog, String schema, String name, int count,
            int[] types, long[] sizes, String[] names, String[] labels, int[] kinds, long[] firstValues, long[] secondValues,
            long[] thirdValues, int[] orders, int[] modes, String[] extra, int[] flags);

    void writeComment(String schema, final int type, String tag, String id);

    void writePrivilege(String catalog, String name, String grantor, int count, String[] privileges,
            int[] flags);

    void writeDomain(String catalog, String name, final String etag, int type,
            long callerId, String username, String roles, final int domainId, final long accessTime,
            final long parentId, final long fsize,  int flags,
            final int type2,  String string , boolean isFolder,
            int[] flags3);

    /**
     * Unlike the other methods, this one receives no catalog or object name, only two string
     * values.
     */
    void writeName(String fileSize, String modifiedDate);

    /**
     * Passes two boolean arrays and two string arrays side by side with the scalar strings.
     */
    void writeDetails(String catalog, String name, String schema,
            String extra, String fileName, boolean[] flags, boolean[] options,
            String[] values, String[] labels, String id);

}
