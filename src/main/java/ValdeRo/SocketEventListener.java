/*
 * Callbacks a socket reports through: connecting and disconnecting, status and errors, incoming
 * messages and data, log lines, progress, and certificate checks.
 */
package ValdeRo;

public interface SocketEventListener {
   void onConnected(int code, String description);

   void onConnectionStatus(String event, int code, String description);

   void onHandshakeInfo(String source, String name, String detail, long length, String first, String second);

   void onDisconnected(int code, String description);

   void onStatus(int status);

   void onSocketError(int code, String description);

   void onMessage(String name, String text);

   void onEvent(int code, String name, String text);

   /**
    * The boolean array is a mutable holder, so an implementation can set its elements and the
    * caller reads them after the call returns.
    */
   void onCertificateCheck(String status, boolean[] accept);

   void onLog(String level, String text);

   void onCertificateInfo(String encoded, String subject, String issuer, String status, String detail, boolean accepted);

   void onServerAuthentication(byte[] certEncoded, String subject, String issuer, String status, boolean[] accept);

   void onError(String description);

   void onProgress(int progress);

   void onConnectionUpdate(String event, int code, String description);

   void onDataReceived(int id, long offset, int length, byte[] data);
}
