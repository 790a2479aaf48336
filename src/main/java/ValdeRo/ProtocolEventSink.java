package ValdeRo;

public interface ProtocolEventSink {
   void onNotice(int code, String message);

   void onParameter(String name, int code, String value);

   void onError(int code, String message);

   void onWarning(int code, String message);

   void onRow(int code, String key, String value);

   void onTiming(int id, int offset, int length, int total);

   void onData(int id, String name, int type, byte[] data, boolean isNull, boolean isLast);

   void onBinaryData(int id, String name, int type, byte[] data, boolean isNull, boolean isLast);

   void onComplete();

   void onDescribe(byte[] data, String schema, String table, String name, boolean[] flags);

   void onName(String name);

   void onCount(String name, int count, int total);

   void onSize(String name, int size);

   /*
    * The events a ProtocolForwarder forwards: a sink takes those it overrides; the others are
    * ignored.
    */

   /** An event of the forwarder's engine. */
   default void onEvent(int eventId, String data) { }

   /** Data received by the forwarder's engine. */
   default void onData(byte[] data) { }

   /** An event with its details. */
   default void onEventDetails(int eventId, String severity, int nativeError, String text, String solution, String cause, int context) { }
}
