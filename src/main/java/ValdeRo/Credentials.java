package ValdeRo;

/**
 * The login that a {@link RecordConnection} is made with (see {@link LazyConnectionProvider}); the
 * connection keeps it for the data source it reads through.
 */
final class Credentials
{
}
