package ValdeRo;

/**
 * The cancel state of a bulk run, as the bulk DELETE statement ({@link BulkDeleteBuilder}) takes
 * it (see {@link RowDescription}).
 */
interface QueryMonitor extends RowDescription
{
}
