package ValdeRo;

/**
 * The base of a messaging component ({@link As2MessageProperties}): a {@link ComponentBase} whose
 * settings are given as text ({@link #config(String)}) and whose log lines go to {@link #log}.
 */
class MessageComponent extends ComponentBase {

  /** No bytes. */
  protected static final byte[] EMPTY_BYTES = ByteConstants.EMPTY_BYTES;

  public MessageComponent(Object provider) {
    super(provider);
  }

  /**
   * Sets a setting ("Name=Value", returns "") or reads it ("Name").
   */
  public String config(String text) throws AsnException {
    return handleConfig(new ConfigEntry(text));
  }

  /**
   * A log line of the component; the base has no one to pass it to.
   */
  public void log(int level, String message) {
  }

  /**
   * The base keeps no state of its own.
   */
  @Override
  protected void reset() {
  }
}
