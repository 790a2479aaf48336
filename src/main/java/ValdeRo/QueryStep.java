package ValdeRo;

/**
 * A step of a bulk run ({@link BulkQueryTask}): a message it sends.
 */
abstract class QueryStep extends AbstractEncodedWriter
{
}
