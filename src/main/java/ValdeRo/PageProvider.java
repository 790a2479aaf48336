/*
 * Runs an SQL text, a result-set source or a call statement on a background daemon thread with a
 * forked visitor, and hands the produced rows to a reader through a bounded FIFO queue. The forked
 * visitor reports each row to onRow, which copies the row and enqueues it; errors from the worker
 * are queued behind the rows, so the reader meets them in order. A reader calls waitForRows or
 * fetchRow, or their aliases, and the first such call starts the worker. One lock guards the
 * queue, the state and the settings, and every wait polls that lock in 20 ms slices while checking
 * the inactivity timeout.
 */
package ValdeRo;

import java.util.Hashtable;
import java.util.LinkedList;

public class PageProvider implements ResultListener {
  // States: 0 - created, 1 - started, 2 - cancelled, 3 - finished.

  // Data.
  private LinkedList queue = new LinkedList();
  private Thread worker = null;
  /**
   * Guards queue, state, error and settings; each change a waiter may be waiting for is followed
   * by a notifyAll on it.
   */
  private final Object lock = new Object();
  private int state = 0;
  private CredentialException error = null;
  /**
   * Time of the last reader activity; 0 turns the timeout check off.
   */
  private long lastActivity = 0;
  /**
   * Placed in the forked visitor as its "cancellation" property and raised by fail.
   */
  private CancelFlag cancelFlag;

  // Context.
  private Visitor visitor = null;
  private String sql = null;
  private ResultSetSource resultSetSource = null;
  private CallStatement callStatement = null;
  private ResultRow resultRow = null;
  /**
   * Copy of resultRow's item, taken when the worker starts; the call runs against it.
   */
  private Item currentRow = null;
  private int callType = 0; // 0 - SQL, 1 - result set source, 2 - call.

  // Configuration...

  /**
   * Maximum number of pending rows in the queue.
   */
  private int queueSize = 5000;

  /**
   * Overflow policy.  0 - drop the row.  1 - block.
   */
  private int overflowPolicy = 1;

  /**
   * Fetch timeout in milliseconds.
   */
  private int timeoutMillis = 120000;

  /**
   * Other listener.  null if none.
   */
  private ResultListener listener = null;

  /**
   * Thread-safe listener.  null if none.
   */
  private ThreadSafeListener threadSafeListener = null;

  private OperationHandler handler = null;

  private PageProvider(CallContext pcb, String sql, ResultRow resultRow)
      throws CredentialException {
    this.cancelFlag = new CancelFlag();
    this.visitor = cloneVisitor(pcb.getVisitor(), this, this.cancelFlag);
    this.callType = 0;
    this.sql = sql;
    this.resultRow = resultRow;
  }

  private PageProvider(CallContext pcb, ResultSetSource resultSetSource,
      ResultRow resultRow)
      throws CredentialException {
    this.cancelFlag = new CancelFlag();
    this.visitor = cloneVisitor(pcb.getVisitor(), this, this.cancelFlag);
    this.callType = 1;
    this.resultSetSource = resultSetSource;
    this.resultRow = resultRow;
  }

  private PageProvider(CallContext pcb, CallStatement callStmt, ResultRow resultRow)
      throws CredentialException {
    this.cancelFlag = new CancelFlag();
    this.visitor = cloneVisitor(pcb.getVisitor(), this, cancelFlag);
    this.callType = 2;
    this.callStatement = callStmt;
    this.resultRow = resultRow;
  }

  private void applyHashtable(Hashtable hashtable) throws CredentialException {
    if (hashtable != null) {
      VisitorProperties.applyProperties(visitor, hashtable);
    }
  }

  private void setListener(ResultListener rl) {
    listener = rl;
  }

  public void setQueueSize(int n) throws CredentialException {
    if (n <= 0) {
      throw new CredentialException("rsb:iterator", "Invalid queue size.");
    }
    if (queueSize != n) {
      synchronized (lock) {
        queueSize = n;
        PlatformUtils.notifyAll(lock);
      }
    }
  }

  public void setOverflowPolicy(int n) throws CredentialException {
    switch (n) {
      case 0:
      case 1:
        if (overflowPolicy != n) {
          synchronized (lock) {
            overflowPolicy = n;
            PlatformUtils.notifyAll(lock);
          }
        }
        break;
      default:
        throw new CredentialException("rsb:iterator", "Unknown overflow policy.");
    }
  }

  /**
   * Stores the limit in milliseconds, so 30 becomes 30000; a value of 0 or less disables
   * checkTimeout.
   */
  public void setTimeoutSeconds(int sec) {
    if (timeoutMillis != sec) {
      synchronized (lock) {
        timeoutMillis = sec * 1000;
      }
    }
  }

  /**
   * Restarts the inactivity clock; with no timeout it stores 0, so checkTimeout skips the test.
   */
  public void touch() {
    synchronized (lock) {
      lastActivity = (timeoutMillis > 0) ? System.currentTimeMillis() : 0;
    }
  }

  public boolean isFinished() {
    return state == 3 && queue.size() <= 0;
  }

  public void setThreadSafeListener(ThreadSafeListener tsl) {
    threadSafeListener = tsl;
  }

  /**
   * Sets the listener that hears the fetch's changes of state (setThreadSafeListener).
   */
  public void setListener(ThreadSafeListener tsl) {
    setThreadSafeListener(tsl);
  }

  /**
   * Sets how long the reader waits for the next row, in seconds; 0 or less for no limit
   * (setTimeoutSeconds).
   */
  public void setMaxWait(int sec) {
    setTimeoutSeconds(sec);
  }

  /**
   * Sets the number of threads that fetch: a page provider runs its call on one thread, so any
   * other number is refused.
   */
  public void setParallelism(int n) throws CredentialException {
    if (n != 1) {
      throw new CredentialException("rsb:iterator", "A page fetches on one thread, not " + n + ".");
    }
  }

  /**
   * Tells whether the fetch ended and every row was read (isFinished).
   */
  public boolean isExhausted() {
    return isFinished();
  }

  /**
   * Waits for rows (waitForRows): timeout in milliseconds, -1 until rows come or the fetch ends.
   */
  public boolean fetchBatch(int timeout) throws CredentialException {
    return waitForRows(timeout);
  }

  /**
   * Reads the next row (fetchRow).
   */
  public ResultRow next() throws CredentialException {
    return fetchRow();
  }

  /**
   * Stops the fetch with the given error (fail).
   */
  public void cancel(CancelSignal signal) {
    fail(signal);
  }

  /**
   * The queue holds both rows and queued exceptions, so true means the next fetchRow either
   * returns a row or throws.
   */
  public boolean waitForRows(int timeout) throws CredentialException {
    checkTimeout(false);
    startAndWait(timeout);
    return queue.size()>0;
  }

  /**
   * drainRows throws when the queue starts with an exception, so reaching this line means a row
   * was taken.
   */
  public ResultRow fetchRow() throws CredentialException {
    Item[] ary = new Item[1];
    drainRows(ary, 0, 1);
    ItemRow result = new ItemRow(ary[0]);
    result.setDetached(true);
    return result;
  }

  /**
   * Acts only while started: it raises the cancel flag, records the error and enters state 2.
   * Then, unless the worker has already reached state 3, it interrupts the worker and ends in
   * state 3 itself.
   */
  public void fail(CredentialException ce) {
    if (state != 1) {
      return;
    }
    cancelFlag.cancel();
    setError(ce);
    setState(2);
    synchronized (lock) {
      if (state != 3) {
        worker.interrupt();
        worker = null;
        setState(3);
      }
    }
  }

  /**
   *
   * @param v Visitor
   * @param r Item
   * @throws CredentialException
   */
  @Override
  public void onRow(Visitor v, Item r)
      throws CredentialException {
    if (listener != null) {
      listener.onRow(v, r);
    }
    Item r1 = null;
    // In streaming mode the row is snapshotted and then cleared when runtime setting 40 is on, or
    // queued as the same object when it is off; otherwise a copy is queued.
    if (v.settings != null && v.settings.streaming) {
      if (RuntimeConfig.isEnabled(40)) {
        r1 = Item.snapshot(r, false);
        r.removeAttr("*");
      } else {
        r1 = r;
      }
    } else {
      r1 = Item.copy(r, false);
    }
    enqueue(r1);

    // After a cancel, the stored error, or a new CancelSignal, is thrown back into the producer to
    // stop it. FetchTask sees that it equals error and does not queue it again.
    if (state == 2) {
      if (error == null) {
        error = new CancelSignal(null);
      }
      throw error;
    }
  }

  /**
   * Throws once more than timeoutMillis has passed since the last activity, for example 121000 ms
   * against the default 120000. The producer passes fromCaller true and the readers pass false.
   */
  private void checkTimeout(boolean fromCaller) throws CredentialException {
    if (lastActivity > 0 && timeoutMillis > 0) {
      if (System.currentTimeMillis() - lastActivity > timeoutMillis) {
        // Report a queued query error instead of the timeout.
        if (!fromCaller) {
          synchronized (lock) {
            for (Object obj : queue) {
              if(obj instanceof CredentialException) {
                throw (CredentialException)obj;
              }
            }
          }
        }
        throw new CredentialException("rsb:iterator", "Timeout.");
      }
    }
  }

  /**
   * This is an internal API for fetching rows.
   *
   * @param array Array to fill
   * @param offset Offset of the array
   * @param maxRows Max rows to fetch
   * @return Number of rows fetched
   * @throws CredentialException Error occurred
   */
  private int drainRows(Item[] array, int offset, int maxRows)
      throws CredentialException {
    if (array==null || array.length<=0 || maxRows<=0) {
      return 0;
    }
    // Clamps the count to the room left in the array: length 10, offset 8 and maxRows 5 give 2.
    if (offset+maxRows>array.length) {
      maxRows = array.length-offset;
    }
    if (maxRows<=0) {
      return 0;
    }
    checkTimeout(false);
    startAndWait(-1);

    int n = 0;
    CredentialException ne = null;

    synchronized (lock) {
      if (queue.size()<=0) {
        throw new CredentialException("rsb:iterator", "No available item.");
      }

      // Maintain FIFO.
      Object obj = null;
      // Takes rows from the head. An exception at the head is taken and thrown only when no row
      // was taken yet; otherwise it stays for the next call.
      while (queue.size()>0 && maxRows>n && ne==null) {
        obj = queue.peek();
        if (!(obj instanceof Item) && n>0) {
          break;
        }
        if (obj instanceof Item) {
          array[offset+n++] = (Item)obj;
        } else if (obj instanceof CredentialException) {
          ne = (CredentialException)obj;
        } else {
          ne = new CredentialException("rsb:iterator",
              "Unknown object.  Should not happen. " + obj);
        }
        queue.poll();
      }

      // Taking rows counts as activity, and the notify wakes a producer blocked on a full queue.
      touch();

      PlatformUtils.notifyAll(lock);
    }

    if (ne!=null) {
      throw ne;
    }

    return n;
  }

  /**
   *
   * @param obj CredentialException or Item
   */
  private void enqueue(Object obj) {
    try {
      checkTimeout(true);
      synchronized (lock) {
        // Exceptions bypass the size limit, so a full queue does not hold back an error.
        if (queue.size() < queueSize || obj instanceof CredentialException) {
          queue.add(obj);
          PlatformUtils.notifyAll(lock);
        } else {
          // Policy 0 drops the row without notice. Policy 1 waits in 20 ms slices until there is
          // room or the fetch is cancelled, then adds the row even if the queue is still full.
          switch (overflowPolicy) {
            case 0:
              // The row is dropped.
              break;
            case 1: // Block policy
              while (queue.size() >= queueSize && state != 2) {
                PlatformUtils.waitFor(lock, 20);
                checkTimeout(true);
              }
              queue.add(obj);
              PlatformUtils.notifyAll(lock);
              break;
            default:
              throw new CredentialException("rsb:iterator",
                "Unknown overflow policy.");
          }
        }
      }
    } catch (CredentialException ne) {
      // Make sure the exception gets to the requester.
      if (obj instanceof CredentialException) {
        try {
          synchronized (lock) {
            queue.add(obj);
            PlatformUtils.notifyAll(lock);
          }
        } catch (Exception e) {}
      }
      // Any CredentialException raised here, such as the timeout, cancels the fetch with that
      // error.
      fail(ne);
    }
  }

  /**
   * A timeout of 0 only starts the worker, a positive value waits up to that many milliseconds,
   * and a negative one waits until a row arrives or the fetch reaches state 3.
   */
  private void startAndWait(int timeout)
      throws CredentialException {
    if (queue.size() > 0) { return; }
    synchronized (lock) {
      // The first call starts the worker: it copies the result row's item, enters state 1 and
      // starts the inactivity clock before the thread runs.
      if (worker == null) {
        if (resultRow!=null) {
          currentRow = ((ItemRow)resultRow).getItem().copyMatching("*", true);
        }
        worker = ThreadFactoryHolder.INSTANCE.newThread2(new FetchTask());
        worker.setDaemon(true);
        setState(1);
        touch();
        worker.start();
      }
      if (timeout == 0) {
        return;
      }
      long stopTime = (timeout > 0) ?
          System.currentTimeMillis() + timeout : 0;
      while (queue.size() <= 0 &&
          state != 3 &&
          (stopTime == 0 || stopTime > System.currentTimeMillis())) {
        checkTimeout(false);
        PlatformUtils.waitFor(lock, 20);
      }
    }
  }


  private void setError(CredentialException ne) {
    synchronized (lock) {
      error = ne;
    }
  }

  /**
   * Every state change wakes the waiters and is reported to the thread-safe listener while the
   * lock is held.
   */
  private void setState(int st) {
    synchronized (lock) {
      state = st;
      PlatformUtils.notifyAll(lock);
      if (threadSafeListener != null) {
        threadSafeListener.onStateChanged(state);
      }
    }
  }

  private static Visitor cloneVisitor(Visitor v, ResultListener listener,
      CancelFlag cancelFlg)
      throws CredentialException {
    if (v == null) {
      return null;
    }

    Item hint = null;
    // The row type hint is passed on unless flag 8 is set. The fork gets this provider as its
    // listener, so its rows arrive at onRow.
    if (!v.hasFlag(8)) {
      hint = v.getRowTypeHint();
    }
    Visitor result = v.fork(listener, v.input, v.output, hint);
    result.settings = RuntimeConfig.copy(v.settings);
    result.session = v.session;

    // Carry over the values named in the settings.
    for(int i=0; i<result.settings.attributeNames.size(); i++) {
      String name = (String)v.settings.attributeNames.get(i);
      if(v.values.get(name) != null) {
        result.values.put(name, v.values.get(name));
      }
    }

    result.setProperty("cancellation", cancelFlg);

    return result;
  }

  /**
   *
   * @param pcb CallContext
   * @param sql String or ResultSetSource or CallStatement
   * @param fetchType ResultRow
   * @param props Hashtable
   * @param listener ResultListener
   * @param autofill boolean
   * @return PageProvider
   * @throws CredentialException
   */
  public static PageProvider create(CallContext pcb,
                                    Object sql,
                                    ResultRow fetchType,
                                    Hashtable props,
                                    ResultListener listener,
                                    boolean autofill) throws CredentialException {
    if (pcb == null) {
      throw new CredentialException("rsb:iterator",
          "The context must be set.  Shouldn't happen!");
    }

    PageProvider result = null;
    // A null query counts as SQL text.
    if (sql == null || sql instanceof String) {
      result = new PageProvider(pcb, (String)sql, fetchType);
    } else if (sql instanceof ResultSetSource) {
      result = new PageProvider(pcb, (ResultSetSource)sql, fetchType);
    } else if (sql instanceof CallStatement) {
      result = new PageProvider(pcb, (CallStatement)sql, fetchType);
    } else {
      throw new CredentialException("rsb:iterator",
          "Unknown call type.  Shouldn't happen!");
    }

    // Apply hashtable properties.
    if (props != null) {
      result.applyHashtable(props);
    }

    // Listener.
    if (listener != null) {
      result.setListener(listener);
    }

    // With autofill the worker starts at once, without waiting for rows.
    if (autofill) {
      result.startAndWait(0);
    }

    return result;
  }

  /**
   * Runs the chosen call on the worker thread. Any CredentialException except the one stored by a
   * cancel is queued for the reader, and state 3 is set on every exit so that waiting readers
   * stop.
   */
  class FetchTask implements Runnable {
    @Override
    public void run() {
      try (Diagnostics diag = Diagnostics.open()) {
        try {
          PlatformUtils.currentThread().setName("Acme op iterator caller");

          // Call.
          if (state == 2) {
            return;
          }

          if (callType == 0) {
            visitor.executeSql(sql, currentRow, null, null, null);
          } else if (callType == 1) {
            visitor.executeSource(resultSetSource, currentRow, null, null, null);
          } else if (callType == 2) {
            // The current row is set only for the call and is cleared afterwards, even when the
            // call throws.
            try {
              if (currentRow != null) {
                visitor.setCurrentRow(currentRow);
              }
              callStatement.execute(visitor);
            } finally {
              if (currentRow != null) { /* Make sure no current row remains in the visitor. */
                visitor.clearCurrentRow();
              }
            }
          } else {
            throw new CredentialException("rsb:iterator",
                "Unknown call type: " + callType + ".");
          }

        } catch (CredentialException ne) {
          // The exception set for cancellation is not queued again.
          if (!ne.equals(error)) {
            enqueue(ne);
          }
        } finally {
          setState(3);
        }
      }
    }
  }
}
