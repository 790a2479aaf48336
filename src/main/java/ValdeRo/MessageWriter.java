/*
 * Callback interface for the notifications and column, binary and data events a writer receives;
 * every method is abstract except writeCode, which forwards its code to notifyStatus.
 */
package ValdeRo;

public interface MessageWriter
{

    void notifyParameter(int messageType, String typeName);

    void notifyNamedInt(String value, int alternative, String label);

    void notifyColumn(int policy, String kind);

    void notifyCount(int association);

    void notifyMessage(int severity, String message);

    void notifyPair(String target, String commandTag);

    void onFieldDescriptor(int index, String name, String alias);

    void onColumnHeaders(String table, boolean[] flags);

    void onColumn(String name, String schema, String table, String column, String type, boolean allowRetries);

    void onBinaryData(byte[] buf, String name, String schema, String table, boolean[] flags);

    void notifyName(String name);

    void notifyStatus(int result);

    void notifyLabeled(String propertyName, int variableType, String initValue);

    void notifyData( int matrixSize, long size, int numCols, byte[] data);

    /**
     * Writes the code of a command ({@link Command#writeTo}): it is passed on as a status.
     */
    default void writeCode(int code) {
        // An implementation that overrides only notifyStatus therefore also receives every code
        // passed to writeCode.
        notifyStatus(code);
    }

}
