package ValdeRo;

/**
 * abstract base class for credential sources.
 */
abstract class CredentialSource {
	/**
	 * resolves the requested value.
	 *
	 */
	public abstract String resolve(String alias) throws Exception;

	/**
	 * checks the current state of availability.
	 *
	 */
	public abstract boolean isAvailable() throws Exception;
}
