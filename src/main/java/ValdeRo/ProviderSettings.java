package ValdeRo;

import java.util.Locale;

/**
 * The settings of the provider that hold for all its connections, given as a connection string.
 * The one there is: {@code UseFIPSCompliantAPI} (true to use FIPS-compliant cryptography only).
 */
public class ProviderSettings
{
	/**
	 * Applies settings.
	 *
	 * @param settings the settings, such as {@code UseFIPSCompliantAPI=true}
	 * @throws ErrorListException for an unknown setting (code 327683)
	 */
	public void apply(String settings)
	{
		for (String[] pair : PropertyDefinitions.parsePairs(settings))
		{
			if (pair[0].toLowerCase(Locale.ROOT).equals("usefipscompliantapi"))
			{
				ByteConstants.fipsMode = StringUtils.toBoolean(pair[1], false);
			}
			else
			{
				throw ErrorFactory.create(new ErrorMessage.Builder()
						.message("Unknown provider setting: " + pair[0] + ".")
						.source(ProtocolCategory.CORE)
						.code(PropertyDefinitions.INVALID_PROPERTY)
						.build());
			}
		}
	}
}
