package ValdeRo;

/**
 * The extension of the provider's options (the ProviderOptionsExtensionClass option that
 * {@link ProviderSetup} registers): PostgreSQL adds no options of its own to the common ones,
 * so the engine takes the options of the provider as {@link ProviderSetup#registerCapabilities}
 * sets them.
 */
public class ProviderOptionsExtension
{
	/** Creates the extension (the engine makes it from the registered class). */
	public ProviderOptionsExtension()
	{
	}
}
