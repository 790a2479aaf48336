package ValdeRo;

/**
 * Define the ProtocolCallback interface
 */
public interface ProtocolCallback {

  public void onNotice(int code, String message);

  public void onData(final String tableName, final byte[] arg);

}
