package ValdeRo;

/**
 * Finds the kind of an error in the chain of an exception.
 */
public final class ErrorUtils
{
	private ErrorUtils()
	{
	}

	/**
	 * Finds the error in the chain of an exception (the exception, then its causes) that reports
	 * a failed authentication (SQL state class 28, as an expired or refused token gives).
	 *
	 * @return that error, or null
	 */
	public static CredentialException getAuthenticationError(CredentialException e)
	{
		for (Throwable t = e; t != null; t = t.getCause())
		{
			if (!(t instanceof CredentialException))
				continue;
			if (String.valueOf(((CredentialException) t).getCode()).startsWith("28"))
				return (CredentialException) t;
			if (t instanceof ErrorListException)
				for (ErrorMessage error : ((ErrorListException) t).e())
					if (ErrorFactory.a(error, null).b.startsWith("28"))
						return (CredentialException) t;
		}
		return null;
	}
}
