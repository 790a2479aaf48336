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

  /**
   * A transfer's progress: {@code status} 1 while sending, 2 while receiving, and the bytes moved
   * since the last call; setting {@code terminate[0]} stops the transfer.
   */
  void onProgress(int status, int bytesDelta, boolean[] terminate);
}
