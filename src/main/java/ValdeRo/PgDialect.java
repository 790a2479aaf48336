package ValdeRo;

/**
 * The SQL dialect of PostgreSQL that the provider registers (ConfigKey.Dialect): the same as
 * {@link PostgresDialect2}.
 */
public class PgDialect extends PostgresDialect2
{
}
