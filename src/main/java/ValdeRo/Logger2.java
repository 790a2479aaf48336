package ValdeRo;

/**
 * Logger interface used for creation of new log entries.
 */
public interface Logger2
{
    /**
     * Writes the passed message to the log.
     *
     * @param level    Level of importance.
     * @param category Category of the entry.
     * @param message  Message format that supports argument placeholders.
     * @param args     Objects to substitute placeholders within the format.
     */
    public void log(int level, LogCategory category, String message, Object... args);

    /**
     * Writes the passed throwable to the log.
     *
     * @param level    the logging level
     * @param category the category of the entry
     * @param t        the throwable to be logged
     */
    public void logThrowable(int level, LogCategory category, Throwable t);

    /**
     * Writes the passed throwable to the log (same as logThrowable).
     *
     * @param level    the logging level
     * @param category the category of the entry
     * @param t        the throwable to be logged
     */
    public default void log(int level, LogCategory category, Throwable t) {
        logThrowable(level, category, t);
    }

    /**
     * Writes the passed byte array to the log.
     *
     * @param level    the logging level
     * @param category the category of the entry
     * @param data     the content of the byte array
     * @param start    start offset
     * @param len      number of bytes
     */
    public void logBytes(int level, LogCategory category, byte[] data, int start, int len);

    /**
     * Returns whether the logger would log entries at the passed level.
     *
     * @param level    the logging level
     * @param category the category of the entry
     * @return Returns {@code true} if entries at the passed level would be logged,
     * {@code false} otherwise
     */
    public boolean isEnabledFor(int level, LogCategory category);

    /**
     * Returns the level of importance.
     *
     * @return the level of importance.
     */
    public int getLevel();

    /**
     * Returns whether the logger would log entries at the passed level (same as isEnabledFor).
     */
    public default boolean isEnabled(int level, LogCategory category) {
        return isEnabledFor(level, category);
    }


    /** Writes the passed exception to the log (same as logThrowable). */
    public default void logException(int level, LogCategory category, Exception e) {
        logThrowable(level, category, e);
    }

    /** Logs a message whose template takes two arguments (as log). */
    public default void logFormatted(int level, LogCategory category, String message, String arg0, String arg1) {
        log(level, category, message, arg0, arg1);
    }
}
