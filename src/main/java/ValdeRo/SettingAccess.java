package ValdeRo;

/**
 * A connection whose settings may be changed while it is open.
 */
public interface SettingAccess
{
	/**
	 * Removes a setting (it takes its default again).
	 *
	 * @param name the name of the setting
	 * @throws Exception when the setting cannot be removed
	 */
	void removeSetting(String name) throws Exception;
}
