package ValdeRo;

/**
 * The cancel state of a bulk run, as the COPY statements take it (see {@link RowDescription}).
 */
interface CancelToken extends RowDescription
{
}
