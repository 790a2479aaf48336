package ValdeRo;

/**
 * A limiter with no execution time limit.
 */
final class NullLimit extends AbstractLimit {

  public NullLimit() {
    super(null);
  }

  @Override
  public void release() throws RuntimeException {}

  @Override
  public long getTimeoutMillis() {
    return -1;
  }
}
