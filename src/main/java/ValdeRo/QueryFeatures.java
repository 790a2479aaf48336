package ValdeRo;

/**
 * The name under which the provider's set-up registers its features: {@link ExtensionRegistry}.
 */
public final class QueryFeatures extends ExtensionRegistry
{
	/** The value of a feature that is supported. */
	public static final Object supported = ENABLED;

	/** The features of the provider. */
	public static final ExtensionRegistry registry = INSTANCE;

	QueryFeatures()
	{
	}
}
