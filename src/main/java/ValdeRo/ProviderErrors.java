package ValdeRo;

/**
 * The errors of the JDBC providers: a message with {0}-style arguments, under the provider's name.
 */
public final class ProviderErrors {

	private ProviderErrors() {
	}

	/**
	 * Returns the error of a provider.
	 *
	 * @param provider the provider's name
	 * @param message the message, with {0}, {1}... for the arguments
	 * @param args the arguments
	 */
	public static SqlException create(String provider, String message, Object[] args) {
		return new SqlException("HY000", "[" + provider + "] " + MessageFormatter.format(message, args));
	}
}
