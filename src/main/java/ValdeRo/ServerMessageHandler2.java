/*
 * Callback for server output: plain messages with a severity, error reports with SQL code, state,
 * detail, hint and position, and raw bytes.
 */
package ValdeRo;

public interface ServerMessageHandler2 {
  void onMessage(int severity, String messageText);

  void onErrorDetail(int severity, 
                     String messageText, 
                     int sqlCode, 
                     String sqlState, 
                     String detail, 
                     String hint, 
                     int position);
  
  void onBytes(byte[] data);
}
