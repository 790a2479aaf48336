/*
 * Runs a delegate's execute or fetch step in a loop and retries failures after a wait. The wait
 * starts from a given value, by default from the settings, and doubles when the error supplies no
 * wait of its own. handleException sorts each CredentialException: it either rethrows it, returns
 * null to try again at once, or returns an error that shouldRetry checks against the retry limit
 * before sleeping. Counted retries collect their errors in a list, which a successful run clears
 * and which runAndThrow rethrows from afterwards. The retry count, failure count and wait are
 * shared by both loops and reset on success.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

public class RetryExecutor implements Retryable {
    private DatabaseConnection settings;
    private int retryCount;
    private int waitTime;
    private int maxRetries;
    private int maxWaitTime;
    private int consecutiveFailures;
    protected Retryable delegate;
    private List<CredentialException> exceptions;

    public RetryExecutor(DatabaseConnection settings, Retryable delegate) {
        // The defaults come from getRetryWaitTime and getMaxRetries. A max wait of -1 leaves the
        // doubling uncapped.
        this(settings, delegate, getRetryWaitTime(settings), getMaxRetries(settings));
    }

    public RetryExecutor(DatabaseConnection settings, Retryable delegate, int wait, int max) {
        this(settings, delegate, wait, max, -1);
    }

    public RetryExecutor(DatabaseConnection settings, Retryable delegate, int wait, int max, int maxWaitTime) {
        super();
        this.settings = settings;
        this.delegate = delegate;
        this.exceptions = new ArrayList<CredentialException>();
        this.retryCount = 0;
        this.waitTime = wait;
        this.maxRetries = max;
        this.maxWaitTime = maxWaitTime;
        consecutiveFailures = 0;
    }

    /**
     * An interrupt is reported through Diagnostics and swallowed, so the caller goes on to the
     * next attempt.
     */
    protected void sleep(int units) {
        try {
            Thread.sleep(units);
        } catch (InterruptedException e) {
            Diagnostics.report(e);
        }
    }

    /**
     * Returns null when the settings are not ConnectionProperties, so callers check for null
     * before resetting.
     */
    protected ChainLink getConnection() throws Exception {
        if (!(settings instanceof ConnectionProperties)) {
            return null;
        } else {
            ConnectionProperties cprops = (ConnectionProperties)settings;
            ChainLink   connection = DelegatingLink.findInChain(cprops);
            return connection;
        }
    }

    private CredentialException handleException(CredentialException ex, boolean fetch) throws Exception {
        // A fatal error is handed back unchanged, so the caller passes it straight to shouldRetry
        // without any reset or failure counting.
        if (ErrorFactory.isFatal(ex)) {
            return ex;
        }
        CredentialException e = ErrorFactory.unwrapRetryable(ex);
        boolean lost = ErrorFactory.isConnectionLost((Exception)e);
        // When the unwrapped error reports a lost connection, the connection found in the chain is
        // reset before the error is classified.
        if (lost) {
            ChainLink   connection = getConnection();

            if (connection != null) {
                connection.reset();
            }
        }
        
        // A retryable error counts towards consecutiveFailures. The first one returns null, so the
        // loop tries again without waiting. The second one throws, and only a lost connection
        // outside fetch mode is thrown in terminal form.
        if (e != null) {
            // In fetch mode the delegate is executed again before the next fetch attempt.
            if (fetch) {
                reexecute();
            }
            consecutiveFailures++;
            if (consecutiveFailures >= 2) {
                if (!lost || fetch) {
                    throw ex;
                } else {
                    throw ErrorFactory.toTerminal(ex);
                }
            } else {
                return null;
            }
        } else {
            // For a non-retryable error, the wrapped cause decides the outcome: a terminal cause
            // is thrown, any other cause is returned for shouldRetry, and an error with no cause
            // is rethrown.
            CredentialException cause = ErrorFactory.getWrapped((Exception)ex);
            if (cause != null) {
                if (ErrorFactory.isTerminal((Exception)cause)) {
                    throw cause;
                } else {
                    return cause;
                }
            } else {
                throw ex;
            }
        }
    }

    // Waits before the next attempt; returns false once the retry limit is reached.
    private boolean shouldRetry(CredentialException e) throws Exception {
        // A positive limit carried by the error replaces maxRetries. Success does not restore the
        // old limit.
        int nextMaxRetries = ErrorFactory.getRetryLimit(e);
        if (nextMaxRetries > 0) {
            this.maxRetries = nextMaxRetries;
        }

        // At the limit, e is appended and every collected error is replaced in place by its marked
        // retryable form.
        if (retryCount >= maxRetries) {
            exceptions.add(e);
            for (int i = 0 ; i < exceptions.size() ; i++) {
                MarkedException e2 = ErrorFactory.markRetryable((Throwable)exceptions.get(i));
                e2.setMarked(true);
                exceptions.set(i, e2);
            }
            return false;
        } else {
            // A positive wait from the error replaces the current wait before sleeping.
            int nextWait = ErrorFactory.getRetryWait(e);
            if (nextWait > 0) {
                this.waitTime = nextWait;
            }

            sleep(this.waitTime);
            // A wait of exactly zero from the error keeps the current wait without doubling. For
            // example, a wait of 2000 with a cap of 5000 gives sleeps of 2000, 4000, 5000 and
            // 5000.
            if (nextWait < 0) {
                // no explicit wait given: double the wait, capped by maxWaitTime when set
                this.waitTime *= 2;
                if (this.maxWaitTime > 0) {
                    this.waitTime = Math.min(this.waitTime, this.maxWaitTime);
                }
            }
            return true;
        }
    }

    /**
     * Fetch mode throws the first collected error and execute mode the last, each unwrapped when
     * it wraps another. An empty list throws nothing.
     */
    private void throwCollected(boolean fetch) throws CredentialException {
        if (exceptions.size() == 0) {
            return;
        }
        if (fetch) {
            CredentialException ex = (CredentialException)exceptions.get(0);
            if (ErrorFactory.getWrapped((Exception)ex) != null) {
                ex = ErrorFactory.unwrap(ex);
            }
            throw ex;
        } else {
            CredentialException ex = (CredentialException)exceptions.get(exceptions.size() - 1 );
            if (ErrorFactory.getWrapped((Exception)ex) != null) {
                ex = (CredentialException)ErrorFactory.unwrap(ex);
            }
            throw ex;
        }
    }

    /**
     * Any exception escaping the loop is wrapped and thrown. After a success the list has been
     * cleared, so throwCollected returns normally.
     */
    public void runAndThrow(boolean fetch) throws CredentialException {
        try {
            executeWithRetry();
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
        throwCollected(fetch);
    }

    @Override
    public void executeWithRetry() throws Exception {
        boolean success = false;
        
        // The loop ends on success, on an error thrown by handleException, when shouldRetry
        // refuses, or when isExhausted reports too many failures or retries.
        while (!isExhausted()) {
            CredentialException e = null;
            try {
                delegate.executeWithRetry();
                success = true;
                retryCount = 0;
                waitTime = getRetryWaitTime(settings);
                consecutiveFailures = 0;
                break;
            } catch (CredentialException pe) {
                e = handleException(pe, false);
            }
            
            // A null result means try again at once, with no sleep and no counted retry.
            if (e == null) {
                continue;
            }
            
            if (!shouldRetry(e)) {
                break;
            }
            
            recordRetry(e);
        }

        // The list is cleared only on success, which leaves a failed run's errors for
        // throwCollected and getExceptions.
        if (success) {
            exceptions.clear();
        }
    }

    /**
     * Runs the delegate's execute step directly, with no retry handling of its own.
     */
    public void reexecute() throws Exception {
        delegate.executeWithRetry();
    }

    @Override
    public List<ResultRow> fetchWithRetry() throws Exception {
        boolean success = false;
        List<ResultRow> rows = null;
        

        while (!isExhausted()) {
            CredentialException e = null;
            
            try {
                rows = delegate.fetchWithRetry();
                success = true;
                retryCount = 0;
                consecutiveFailures = 0;
                waitTime = getRetryWaitTime(settings);
                break;
            } catch (CredentialException pe) {
                e = handleException(pe, true);
            }

             if (e == null) {
                continue;
            }

            if (!shouldRetry(e)) {
                break;
            }
            
            recordRetry(e);
            
            // After each counted retry the delegate is executed again, so the next fetch runs
            // against a new execution.
            reexecute();
        }

        if (success) {
            exceptions.clear();
        }
        // rows stays null when no fetch succeeded.
        return rows;
    }
    
    /**
     * Returns the field itself, so callers see later clears and marks.
     */
    public List<CredentialException> getExceptions() {
        return exceptions;
    }
    
    /**
     * Exhaustion needs more than two consecutive failures or more retries than maxRetries.
     * shouldRetry usually ends the loop first, since it refuses once retryCount reaches
     * maxRetries.
     */
    private boolean isExhausted() {
        if (consecutiveFailures > 2) {
            return true;
        }
        if (retryCount > maxRetries) {
            return true;
        }
        return false;
    }
    
    /**
     * Each counted retry is logged at level 2 when the settings are ConnectionProperties.
     */
    private void recordRetry(CredentialException e) {
        retryCount++;
        exceptions.add(e);
        if (settings instanceof ConnectionProperties) {
            ((ConnectionProperties)settings).
                log(2,
                    LogCategory.RETRY,
                    MessageFormatter.format("Retrying the request attempt number [{0}] after finding " +
                                            "error: {1}",
                                            Integer.valueOf(retryCount),
                                            StringUtils.getMessage(e)));
        }
    }

    /**
     * The wait comes from the connection's RetryWaitTime, then the provider option, then 2000
     * milliseconds. A lookup that throws counts as unset (-1), while 0 is kept because the test is
     * greater than -1.
     */
    public static int getRetryWaitTime(DatabaseConnection Con) {
        int wait = 0;
        try {
            wait = StringUtils.parseInt(Con.quoteIdentifier("RetryWaitTime"), -1);
        } catch (CredentialException ex) {
            wait = -1;
        }

        if (wait > -1) {
            return wait;
        } else if (ProviderSetup.providerOptions.getInt(ConfigKey.RetryWaitTime) > -1) {
            return ProviderSetup.providerOptions.getInt(ConfigKey.RetryWaitTime);
        } else {
            return 2000;
        }
    }

    /**
     * Uses the same fallback order for MaximumRequestRetries, with 4 as the final default.
     */
    public static int getMaxRetries(DatabaseConnection Con) {
        int max = 0;
        try {
            max = StringUtils.parseInt(Con.quoteIdentifier("MaximumRequestRetries"), -1);
        } catch (CredentialException ex) {
            max = -1;
        }

        if (max > -1) {
            return max;
        } else if (ProviderSetup.providerOptions.getInt(ConfigKey.MaximumRequestRetries) > -1) {
            return ProviderSetup.providerOptions.getInt(ConfigKey.MaximumRequestRetries);
        } else {
            return 4;
        }
    }
}
