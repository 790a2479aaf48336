package ValdeRo;

/**
 * The short form of an error that a client is told: its message alone (the log gets
 * ExceptionFormatter's full line).
 */
final class ExceptionSummary
{
    private ExceptionSummary()
    {
    }

    public static String summarize(Exception error)
    {
        return StringUtils.messageOf(error);
    }
}
