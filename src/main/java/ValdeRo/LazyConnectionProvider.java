/*
 * Hands out a single RecordConnection, built on the first create call from the stored config and
 * credentials and returned unchanged on every later call; the four string arguments are ignored.
 */
package ValdeRo;

/**
 * A connection factory that creates connection lazily.
 */
final class LazyConnectionProvider
  implements RecordFactory
{
    private RecordConnection connection;
    private final ConfigHolder config;
    private final Credentials credentials;

    public LazyConnectionProvider(ConfigHolder config,
            Credentials credentials)
    {
        this.config = config;
        this.credentials = credentials;
    }

    @Override
    public RecordSource create(String first, String second, String third,
            String fourth)
            throws Exception
    {
        if (this.connection != null)
            return this.connection;
        // If this constructor throws, the field stays null and the next call tries again.
        this.connection = new RecordConnection(this.config,
                new NamedHandlerRegistry(), null,
                this.credentials);
        return this.connection;
    }

}
