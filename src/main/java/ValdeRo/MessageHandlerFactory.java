/*
 * Turns an outbound message into a matching query handler and wraps it in a Closeable whose close
 * polls the handler and then rethrows its last error. The handler is chosen once, in the
 * constructor, so getHandler, source and close all use that same instance. The static helpers log
 * through a connection and wrap Object.wait, notifyAll and Semaphore calls.
 */
package ValdeRo;

import java.util.concurrent.Semaphore;

public class MessageHandlerFactory implements Closeable {

  static void logFormatted(int lvl, PgConnection2 conn2, String format, Object... args) {
    // String.format runs first, so a bad pattern or a missing argument throws before anything is
    // logged.
    log(lvl, conn2, String.format(format, args));
  }

  /**
   * A call with exactly three arguments binds to this overload rather than the varargs one, so its
   * text is logged unformatted.
   */
  static void log(int lvl, PgConnection2 conn2, String msg) {
    conn2.logMessage(lvl, LogCategory.GENERAL, msg, new Object[0]);
  }

  /**
   * Writes to the log of a connection a message made with String.format.
   */
  static void log(int lvl, PgConnection2 conn2, String format, Object... args) {
    logFormatted(lvl, conn2, format, args);
  }

  public static Closeable create(OutboundMessage outboundMessage) {
    return new MessageHandlerFactory(outboundMessage);
  }

  private AbstractQueryExecutor<?> handler;

  private MessageHandlerFactory(OutboundMessage outboundMessage) {
    this.handler = createHandler(outboundMessage);
  }

  // Picks the handler matching the message type
  private AbstractQueryExecutor<?> createHandler(OutboundMessage outboundMessage) {
    // Each cast must match the message's real class or a ClassCastException is thrown;
    // TableMetaQuery shares the simple handler, and any other type gets a NullQueryExecutor, so
    // handler is never null.
    switch (outboundMessage.getType()) {
      case Handshake:
        return new StatementSelector((SaslAuthHandshake) outboundMessage);
      case Terminate:
        return new FallbackCursorFactory((CommandRequest) outboundMessage);
      case Flush:
        return new FallbackFactory((QueryJob) outboundMessage);
      case CloseStatement:
        return new CloseStatementHandler((CloseStatementMessage) outboundMessage);
      case TableMetaQuery:
      case ExecuteSimple:
        return new SimpleExecuteHandler((PostgresCachedResult) outboundMessage);
      case ExecuteExtended:
        return new ExtendedExecuteHandler((ExtendedMessage) outboundMessage);
      case Prepare:
        return new PrepareHandler((ExtendedMessage) outboundMessage);
      case ExecutePrepared:
        return new PreparedPortalHandler((ExtendedMessage) outboundMessage);
      case Bulk:
        return new BulkFlow((BulkInsertPlan) outboundMessage);
      case CopyFrom:
        return new CopyFlowTask((CopyFromStreamResult) outboundMessage);
      default:
        return new AbstractQueryExecutor.NullQueryExecutor();
    }
  }

  public static void waitFor(Object obj, int timeoutSecs) throws InterruptedException {
    // Seconds become milliseconds: 5 gives 5000, while 0 makes wait block until notified; the
    // caller must hold obj's monitor or wait throws IllegalMonitorStateException.
    int timeoutMillis = (timeoutSecs * 1000);
    try {
      obj.wait(timeoutMillis);
    } catch (InterruptedException e) {
      Diagnostics.logException(e);
    }
  }

  public static void notifyWaiters(Object obj) {
    obj.notifyAll();
  }

  public static boolean tryAcquire(Semaphore sem) {
    return sem.tryAcquire();
  }

  public static void releaseSemaphore(Semaphore sem) {
    sem.release();
  }

  @Override
  public AbstractQueryExecutor<?> getHandler() {
    return handler;
  }

  /**
   * Returns the request that runs.
   */
  @Override
  public SourceInfo source() {
    return handler.getCommand();
  }

  @Override
  public void close() throws Exception {
    // Polling comes first, so the error read afterwards reflects the handler's state once polling
    // has finished.
    handler.poll();
    Exception lastErr = handler.getLastError();
    if (lastErr != null)
      throw lastErr;
  }
}
