package ValdeRo;

/**
 * Connection failure with an empty message; when it occurs, no further hosts
 * are tried.
 */
class HostFailure extends HostCheckFailure
{
    /**
     * Creates a new failure.
     * 
     * @param connection
     *            the failed connection
     */
    public HostFailure (PgConnection2 connection)
    {
        super ("", false, connection);
    }
}
