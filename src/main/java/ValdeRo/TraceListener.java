package ValdeRo;

/**
 * Receives the log lines of a messaging component ({@link As2MessageProperties}).
 */
interface TraceListener {

  /**
   * A log line at the given level.
   */
  void log(int level, String message);
}
