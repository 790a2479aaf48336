package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the exceptions that the driver catches and does not pass on (an interrupted
 * wait, a failed disconnect, ...), so that they are not lost.
 * <p>
 * A thread may {@link #open()} a scope (in try-with-resources): the exceptions reported
 * on that thread until the scope is closed are kept in it. With the system property
 * {@code cdata.diagnostics} set to {@code true}, each reported exception is also printed to
 * the standard error stream.
 */
public final class Diagnostics implements AutoCloseable {

	private static final ThreadLocal<Diagnostics> CURRENT = new ThreadLocal<Diagnostics>();

	private final Diagnostics outer;

	private final List<Throwable> reported = new ArrayList<Throwable>();

	private Diagnostics(Diagnostics outer) {
		this.outer = outer;
	}

	/**
	 * Opens a scope on the current thread.
	 *
	 * @return the scope; close it when done
	 */
	public static Diagnostics open() {
		Diagnostics scope = new Diagnostics(CURRENT.get());
		CURRENT.set(scope);
		return scope;
	}

	/**
	 * Closes this scope: the scope that was open before it becomes current again.
	 */
	@Override
	public void close() {
		if (CURRENT.get() == this) {
			if (outer == null) {
				CURRENT.remove();
			} else {
				CURRENT.set(outer);
			}
		}
	}

	/**
	 * Gets the exceptions reported on the thread while this scope was current.
	 */
	public List<Throwable> getReported() {
		return Collections.unmodifiableList(reported);
	}

	/**
	 * Records an exception that is caught and not passed on.
	 *
	 * @param t the exception
	 */
	public static void report(Throwable t) {
		if (t == null) {
			return;
		}
		Diagnostics scope = CURRENT.get();
		if (scope != null) {
			scope.reported.add(t);
		}
		if (Boolean.getBoolean("cdata.diagnostics")) {
			t.printStackTrace();
		}
	}

	/**
	 * Records an exception that is caught and not passed on (see {@link #report(Throwable)}).
	 */
	public static void logException(Throwable t) {
		report(t);
	}

	/**
	 * Records an exception that is caught and not passed on (see {@link #report(Throwable)}).
	 */
	public static void trace(Throwable t) {
		report(t);
	}

	/**
	 * Records an exception that is caught and not passed on (see {@link #report(Throwable)}).
	 */
	public static void handle(Throwable t) {
		report(t);
	}

	/**
	 * Records an exception that is caught and not passed on (see {@link #report(Throwable)}).
	 */
	public static void record(Throwable t) {
		report(t);
	}
}
