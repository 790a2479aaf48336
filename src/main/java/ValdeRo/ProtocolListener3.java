/*
 * Declares eight callbacks with no bodies: byte chunks with two ints, column and row data with
 * strings and flags, a notice, a warning, start and end.
 */
package ValdeRo;

public interface ProtocolListener3 {
    void writeChunk(byte[] data, int callback, int oid);

    void onNotice(int protocolVersion, String token);

    void onColumns(byte[] data, String message, String sql, String columns, boolean[] level);

    void onStart();

    void readChunk(byte[] data, int callback, int oid);

    void onEnd();

    void onRow(byte[] data, String message, String sql, String columns, boolean[] level);

    void onWarning(String range);
}
