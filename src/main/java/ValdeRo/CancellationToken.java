package ValdeRo;

/**
 * The cancel state of a bulk run, as the multi-row INSERT statements take it (see
 * {@link RowDescription}); a bulk step ({@link AbstractStatementStep}) is one.
 */
interface CancellationToken extends CancelToken
{
}
