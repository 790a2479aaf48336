/*
 * Base for jobs that hold an id, a label, a state starting as Idle, a timeout and an error text.
 * isRegistered asks the TlsContext whether it contains the id.
 */
package ValdeRo;

abstract class AbstractJob
{
  private JobState state;
  private long timeoutMillis;
  private final String id;
  private final String label;
  private final TlsContext registry;
  private String errorMessage = "";


  private NameValidator callback;


  protected AbstractJob(String paramString1, String paramString2, TlsContext paramTlsContext) {
    this.id = paramString2;
    this.registry = paramTlsContext;
    this.state = JobState.Idle;
    this.label = paramString1;
  }


  public void setState(JobState paramJobState) {
    this.state = paramJobState;
  }

  public synchronized void setTimeout(long paramLong) {
    this.timeoutMillis = paramLong;
  }

  public String getErrorMessage() {
    return this.errorMessage;
  }

  /**
   * The message starts empty, so a new job reports no error until setErrorMessage stores text.
   */
  public boolean hasError() {
    return !StringUtils.isEmpty(this.errorMessage);
  }

  /**
   * If a validator is set and returns null for the text, the message stays unchanged and false is
   * returned. Otherwise the text is stored and true returned.
   */
  public boolean setErrorMessage(String paramString) {
    if (this.callback != null && this.callback.validate(paramString) == null) {
      return false;
    }
    this.errorMessage = paramString;
    return true;
  }

  public void setCallback(NameValidator paramNameValidator) {
    this.callback = paramNameValidator;
  }

  public NameValidator getCallback() {
    return this.callback;
  }

  public boolean isRegistered() {
    return this.registry.contains(this.id);
  }

  public String getId() {
    return this.id;
  }
}
