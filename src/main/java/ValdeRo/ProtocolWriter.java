/*
 * Declares the output operations of a protocol writer, each taking a fixed mix of codes, strings,
 * arrays and byte buffers. Only the signatures are fixed here: the interface sets no call order
 * and no shared state, so any order or state rules belong to each implementation. Parameter names
 * are kept as they stand and do not always match the argument's role.
 */
package ValdeRo;

/**
 * Interface for protocol writers.
 */
public interface ProtocolWriter
{
  void writeNotice(int protocolErrorCode, String sourceFile);
  void writeField(String errorReason, int number, String paramcode);
  void writeError(int protocolErrorCode, String sourceFile);
  void writeDescription(int protocolErrorCode, String sourceFile, String status, String isSuccessful);
  void writeColumnInfo(int protocolErrorCode, String sourceFile, String columnName,
      String status, String isSuccessful);
  void writeStatus(int protocolErrorCode, String sourceFile, String message);
  void writeNames(String[] commandLine);
  void writeTableList(String errorReason, String sourceFile, String columnName,
      String[] commandLine, boolean isSuccessful);
  /**
   * The only method here that takes a boolean array, alongside a byte buffer and six strings.
   */
  void writeBinaryRow(byte[] namearray, String serverVersion, String seconds,
      String errorReason, String sourceFile, String columnName,
      boolean[] commandLine);
  void writeText(String columnName);
  void writeFields(int protocolErrorCode, String sourceFile, String string1,
      String string2, String[] commandLine);
  /**
   * The only method here that takes a long; it pairs it with an int and a byte buffer.
   */
  void writeLargeRow(int protocolErrorCode, String sourceFile,
      String serverVersion, String seconds, long asynchronousId,
      int number, byte[] namearray);
}
