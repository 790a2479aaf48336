package ValdeRo;

/**
 * The settings of the provider that the bulk statements read, under the name those files give
 * them: each is the {@link ConfigKey} of the same name, so the connection looks them up as its
 * other settings.
 */
public final class ProviderSetting
{
	/** How batches run: "General" sends them as batches. */
	public static final ConfigKey BatchOperationMode = ConfigKey.BatchOperationMode;

	/** How deletes are optimized. */
	public static final ConfigKey DeleteOptimizationBehavior = ConfigKey.DeleteOptimizationBehavior;

	/** The source deletes all the rows of a table itself. */
	public static final ConfigKey SupportDeleteAll = ConfigKey.SupportDeleteAll;

	private ProviderSetting()
	{
	}
}
