package ValdeRo;

/**
 * The events of the engine of a {@link ForwardingHandler}: it forwards each to its
 * {@link SocketEventListener}.
 */
public interface SocketEngineEvents {

  void logMessage(int code, String description);

  void logEntry(String event, int code, String description);

  void logDetails(String source, String name, String detail, long length, String first, String second);

  void logCode(int code, String description);

  void logLevel(int progress);

  void logWarning(int code, String description);

  void logPair(String name, String text);

  void logTriple(int code, String name, String text);

  void logFlags(String status, boolean[] accept);

  void logNamedPair(String level, String text);

  void logFields(String encoded, String subject, String issuer, String status, String detail, boolean accepted);

  void logBlock(byte[] certEncoded, String subject, String issuer, String status, boolean[] accept);

  void logText(String description);

  void logCount(int status);

  void logNamedEntry(String event, int code, String description);

  void logBinary(int id, long offset, int length, byte[] data);
}
