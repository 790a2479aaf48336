package ValdeRo;

/**
 * The driver's own statement factory, used directly: where the connection's factory
 * (ConnectionProperties.getStatementFactory) is the one a provider may name through
 * ConfigKey.StatementFactory, this one always makes the PostgreSQL statements.
 */
class DirectStatementFactory extends PostgresStatementFactory
{
}
