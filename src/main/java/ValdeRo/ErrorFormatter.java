package ValdeRo;

/**
 * Writes an error as one line for the log (the name some files give to {@link ExceptionFormatter}).
 */
public final class ErrorFormatter
{
    private ErrorFormatter()
    {
    }

    /**
     * Formats an error: its message, its code and the messages of its causes.
     *
     * @param error the error, or null
     * @return the line; empty for null
     */
    public static String format(Throwable error)
    {
        return ExceptionFormatter.format(error);
    }
}
