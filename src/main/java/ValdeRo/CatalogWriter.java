/*
 * Declares write callbacks and, as default methods, an event vocabulary in which each event
 * forwards its arguments unchanged and in the same order to exactly one write method. An
 * implementation therefore supplies only the write methods, and a caller that raises the events
 * reaches them without an adapter. Forwarding is purely positional: each event parameter lands in
 * the write parameter at the same index, whatever the two are named, so changing either signature
 * shifts which value a write method sees.
 */
package ValdeRo;

public interface CatalogWriter {

    /**
     * Target of onPrompts: the event's count arrives as type, its label as lb and its codes array
     * as row.
     */
    void writeProcedure(String name, int type, String lb,
            int[] row, String[] table, String[] params, String[] while2);

    /**
     * Target of onConfirmation. The final modifier on count binds no implementation. The accept
     * array is passed on as this flags array, the same object, so values an implementation stores
     * in it are seen by the event's caller.
     */
    void writeSchemaFlags(String name, final int count, boolean[] flags);

    /**
     * Target of onAttributeUpdate, taking its sixteen arguments by position. For instance, the
     * event's size is received as filemode and its owner as modifiedBy, so read values by index,
     * not by these names.
     */
    void writeTable(String catalog, String name, String etag, int flags,
            long filemode, String modifiedBy, String id, int modifiedLocally,
            long creationTime, long lastModified, long lastAccess, int flags2,
            int isFolder, String extra, boolean value, int[] flags3);

    void writeView(String catalog, String name, String etag, boolean value,
            int[] flags);

    void writeIndex(String catalog, String schema, String name, boolean value,
            int[] flags);

    /**
     * Target of onStatus. onError has the same shape but goes to writeFunctionBody, so the two are
     * told apart only by which method is called.
     */
    void writeFunctionHeader(String name, final int type, String invoker);

    void writeFunctionBody(String name, final int type, String definer);

    void writeKey(String catalog, String schema, String name, String table,
            int[] flags);

    /**
     * Target of onOpenRequest, with nineteen arguments. The event's access, options, type and size
     * arrive as offset, size, flags and mode, and its extensions array arrives as count.
     */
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
     * Target of onListRequest. The arrays keep their order, so owners arrive as names, groups as
     * labels, permissions as kinds and the per-entry names array as extra.
     */
    void writeRoutine(String catalog, String schema, String name, int count,
            int[] types, long[] sizes, String[] names, String[] labels, int[] kinds, long[] firstValues, long[] secondValues,
            long[] thirdValues, int[] orders, int[] modes, String[] extra, int[] flags);

    void writeComment(String schema, final int type, String tag, String id);

    void writePrivilege(String catalog, String name, String grantor, int count, String[] privileges,
            int[] flags);

    /**
     * Target of onAttributeQuery, which has the same parameter list as onAttributeUpdate but is
     * routed here instead of to writeTable.
     */
    void writeDomain(String catalog, String name, final String etag, int type,
            long callerId, String username, String roles, final int domainId, final long accessTime,
            final long parentId, final long fsize,  int flags,
            final int type2,  String string , boolean isFolder,
            int[] flags3);

    /**
     * Target of onMessage: the event's id arrives as fileSize and its message as modifiedDate.
     */
    void writeName(String fileSize, String modifiedDate);

    void writeDetails(String catalog, String name, String schema,
            String extra, String fileName, boolean[] flags, boolean[] options,
            String[] values, String[] labels, String id);

    // The same events under the names SshSessionAdapter2 (an SSH server component) forwards them
    // with, in the same order and with the same arguments.
    default void onPrompts(String text, int count, String label, int[] codes, String[] names, String[] values, String[] extras) { writeProcedure(text, count, label, codes, names, values, extras); }

    default void onConfirmation(String text, int code, boolean[] accept) { writeSchemaFlags(text, code, accept); }

    default void onAttributeUpdate(String id, String user, String path, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String extension, boolean before, int[] result) { writeTable(id, user, path, type, size, owner, group, permissions, accessTime, createTime, modifyTime, count, flags, extension, before, result); }

    default void onPathRequest(String id, String user, String path, boolean before, int[] result) { writeView(id, user, path, before, result); }

    default void onPathRemoval(String id, String user, String path, boolean before, int[] result) { writeIndex(id, user, path, before, result); }

    default void onStatus(String text, int code, String detail) { writeFunctionHeader(text, code, detail); }

    default void onError(String text, int code, String detail) { writeFunctionBody(text, code, detail); }

    default void onPathRename(String id, String user, String path, String newPath, int[] result) { writeKey(id, user, path, newPath, result); }

    default void onOpenRequest(String id, String user, String path, int access, int options, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String handle, String[] extensions, boolean before, int[] result) { writeColumn(id, user, path, access, options, type, size, owner, group, permissions, accessTime, createTime, modifyTime, count, flags, handle, extensions, before, result); }

    default void onDataRequest(String id, String user, String handle, long offset, int length, int[] result) { writeSequence(id, user, handle, offset, length, result); }

    default void onDirectoryRemoval(String id, String user, String path, boolean before, int[] result) { writeTrigger(id, user, path, before, result); }

    default void onHandleRequest(String id, String user, String path, String handle, int flags, boolean before, int[] result) { writeConstraint(id, user, path, handle, flags, before, result); }

    default void onPositionRequest(String id, String user, String handle, long offset, boolean before, int[] result) { writeAttribute(id, user, handle, offset, before, result); }

    default void onListRequest(String id, String user, String path, int count, int[] types, long[] sizes, String[] owners, String[] groups, int[] permissions, long[] accessTimes, long[] createTimes, long[] modifyTimes, int[] counts, int[] flags, String[] names, int[] result) { writeRoutine(id, user, path, count, types, sizes, owners, groups, permissions, accessTimes, createTimes, modifyTimes, counts, flags, names, result); }

    default void onLog(String id, int level, String message, String type) { writeComment(id, level, message, type); }

    default void onExtendedRequest(String id, String user, String name, int count, String[] values, int[] result) { writePrivilege(id, user, name, count, values, result); }

    default void onAttributeQuery(String id, String user, String path, int type, long size, String owner, String group, int permissions, long accessTime, long createTime, long modifyTime, int count, int flags, String extension, boolean before, int[] result) { writeDomain(id, user, path, type, size, owner, group, permissions, accessTime, createTime, modifyTime, count, flags, extension, before, result); }

    default void onMessage(String id, String message) { writeName(id, message); }

    /**
     * Both boolean arrays and both string arrays are passed as the same objects, so writeDetails
     * sees accept as flags, flags as options, names as values and values as labels.
     */
    default void onServerAuthentication(String id, String user, String key, String fingerprint, String algorithm, boolean[] accept, boolean[] flags, String[] names, String[] values, String extra) { writeDetails(id, user, key, fingerprint, algorithm, accept, flags, names, values, extra); }
}
