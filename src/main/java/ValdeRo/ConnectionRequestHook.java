package ValdeRo;

/**
 * A connection whose settings may be changed while it is open, under the name the OAuth layer's
 * file gives it: {@link SettingAccess}, whose removeSetting is b(String) here.
 */
public interface ConnectionRequestHook extends SettingAccess
{
	/**
	 * Removes a setting (it takes its default again).
	 *
	 * @param name the name of the setting
	 */
	void b(String name) throws Exception;

	@Override
	default void removeSetting(String name) throws Exception
	{
		b(name);
	}
}
