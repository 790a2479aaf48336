package ValdeRo;

/**
 * The connection whose tables a {@link ColumnResolverBase} resolves column names for.
 */
interface DataConnection
{
}
