package ValdeRo;

/**
 * The settings of a connection that a pool manages: when the server closes the connection, the
 * live connection ({@link PgConnection2}) deactivates them so that the pool drops it.
 */
public interface ManagedConfig extends ConfigSource
{
	/** Marks the connection of these settings as no longer usable. */
	void deactivate() throws Exception;
}
