package ValdeRo;

/**
 * Builds the Kerberos tokens of a GSSAPI login from the connection's Kerberos settings: the
 * first token (the AP-REQ in its GSS-API framing) with the checksum that the SASL client gives.
 */
class GssTokenBuilder extends KerberosLoginConfig
{
	/**
	 * @param dbConn the connection whose Kerberos properties are read
	 */
	GssTokenBuilder(DatabaseConnection dbConn)
	{
		super(dbConn instanceof NormalizationOptions ? (NormalizationOptions) dbConn : new DriverProperties(null, dbConn));
	}

	/** Returns the Kerberos settings of the connection. */
	public KerberosSettings getSettings() throws Exception
	{
		return getCredentials();
	}

	/**
	 * Sets the GSS checksum of the token ("GSSChecksum=" and the 24 bytes of RFC 4121 section
	 * 4.1.1 in hexadecimal: binding length, channel binding, flags).
	 */
	public void setChecksum(String checksumSetting)
	{
		addConfig(checksumSetting);
	}

	/**
	 * Logs in at the KDC and returns the first token of the login.
	 */
	public byte[] getToken() throws Exception
	{
		return getConfigBytes();
	}
}
