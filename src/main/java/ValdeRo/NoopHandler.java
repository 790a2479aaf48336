package ValdeRo;

/**
 * A sink for the events of a protocol connection that takes none of them: the handler of a
 * connection whose caller reads its results, not its events.
 */
class NoopHandler implements ProtocolEventSink {

   public void onNotice(int code, String message) { }

   public void onParameter(String name, int code, String value) { }

   public void onError(int code, String message) { }

   public void onWarning(int code, String message) { }

   public void onRow(int code, String key, String value) { }

   public void onTiming(int id, int offset, int length, int total) { }

   public void onData(int id, String name, int type, byte[] data, boolean isNull, boolean isLast) { }

   public void onBinaryData(int id, String name, int type, byte[] data, boolean isNull, boolean isLast) { }

   public void onComplete() { }

   public void onDescribe(byte[] data, String schema, String table, String name, boolean[] flags) { }

   public void onName(String name) { }

   public void onCount(String name, int count, int total) { }

   public void onSize(String name, int size) { }
}
