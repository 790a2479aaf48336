/*
 * Declares a callback contract whose methods return nothing and take only strings and ints, from
 * onSingle's one string up to notifyRaw's eight mixed arguments, plus flush, which takes none.
 */
package ValdeRo;

public interface MessageSink3 {

  void notifyDetail(String p0, String p1, int p2, String p3);

  void notifyMessage(String p0, String p1, String p2);

  void flush();

  void notifyEvent(String p0, String p1, int p2, String p3);

  void onCode(int p0, String p1);

  void onPair(String p0, String p1);

  void notifyFull(String p0, String p1, String p2, String p3);

  void notifyTriple(String p0, String p1, String p2);

  void recordTriple(String p0, String p1, String p2);

  void onSingle(String p0);

  void recordFull(String p0, String p1, String p2, String p3);

  void notifyRaw(int p0, String p1, int p2, String p3, String p4, String p5, String p6, int p7);

}
