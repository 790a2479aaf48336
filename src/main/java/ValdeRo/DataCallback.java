package ValdeRo;

/**
 * Interface used to route received data to the application
 */
public interface DataCallback {
  void onBlock(byte[] source, String sourceType, String target, String targetType, int targetSize, int compressedSize);
  void onEntry(int level, String description, String timestamp);
  void onBlockFlag(byte[] source, String sourceType, String target, String targetType, boolean final_flag);
}
