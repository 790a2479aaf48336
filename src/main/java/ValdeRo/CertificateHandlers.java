package ValdeRo;

/**
 * The certificate hooks that come with the driver.
 */
public final class CertificateHandlers
{
	/**
	 * The hook of a connection that sets none: the built-in validation runs and its decision
	 * stands.
	 */
	public static final CertificateHandler DEFAULT = new CertificateHandler()
	{
		@Override
		public boolean skipsDefaultValidation()
		{
			return false;
		}

		@Override
		public void verify(Logger2 logger, byte[] certEncoded, Object channel, boolean[] accept)
		{
			// the decision of the built-in validation is kept as it is
		}
	};

	private CertificateHandlers()
	{
	}
}
