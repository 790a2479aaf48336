package ValdeRo;

/**
 * The log modules under the names the DDL statements give them (see {@link LogCategory2}).
 */
public final class LogArea
{
    /** The cache module, for the reset of the cache after a DDL statement (same as LogCategory2.D). */
    public static final LogCategory DDL = LogCategory2.D;

    private LogArea()
    {
    }
}
