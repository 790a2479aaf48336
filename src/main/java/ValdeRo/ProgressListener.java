package ValdeRo;

/**
 * Receives progress counts and messages.
 */
public interface ProgressListener {

  /**
   * Called when progress occurs.
   */
  void onProgress(long transferredBlocks, int totalBlocks);

  /**
   * Called when a message is reported.
   */
  void onMessage(int level, String message);
}
