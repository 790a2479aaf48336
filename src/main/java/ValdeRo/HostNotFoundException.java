package ValdeRo;

/**
 * Raised when the server of a multi-host connection is not of the requested target type
 * (primary or secondary). Where the type was strictly required the host is rejected and the next
 * one tried; where it was only preferred, the connection may still be used if no better host
 * is found.
 */
class HostNotFoundException extends HostCheckFailure
{
	/**
	 * Creates the failure.
	 *
	 * @param message what was looked for and not found
	 * @param rejected whether the host is rejected (strict target type) or may still be used
	 * @param connection the connection opened to the host
	 */
	public HostNotFoundException(String message, boolean rejected, PgConnection2 connection)
	{
		super(message, rejected, connection);
	}
}
