package ValdeRo;

/**
 * Errors about the connection settings of a login.
 */
public final class ConfigErrors
{
	/** SQL state of a login whose settings are missing or wrong (invalid authorization specification). */
	public static final String INVALID_AUTHORIZATION = "28000";

	private ConfigErrors()
	{
	}

	/**
	 * Returns the error of a setting that the login needs and does not have.
	 *
	 * @param message the message that names the missing setting
	 */
	public static SqlException missingValue(String message)
	{
		return new SqlException(INVALID_AUTHORIZATION, message);
	}
}
