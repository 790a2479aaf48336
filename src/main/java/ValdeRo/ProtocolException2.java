/*
 * Checked exception that carries a numeric error code beside the message and an optional cause.
 */
package ValdeRo;

// Special exception class for protocol errors
public class ProtocolException2 extends Exception {
  private int errorCode;

  public ProtocolException2(final int errorCode, final String message) {
    // Delegates with a null cause, so getCause() returns null for exceptions built this way.
    this(errorCode, message, null);
  }

  public ProtocolException2(final int errorCode, final String message,
                            final Throwable cause) {
    super(message, cause);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  @Override
  public String toString() {
    // Puts the code in brackets before the text; code 42 with message "bad packet" prints "[42]
    // MySQL protocol error: bad packet".
    return "[" + this.getErrorCode() + "] MySQL protocol error: "
            + this.getMessage();
  }
}
