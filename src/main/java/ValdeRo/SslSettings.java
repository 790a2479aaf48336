package ValdeRo;

/**
 * The settings of a TLS channel that {@link CertValidator#installServerCert} fills: the server
 * certificate to trust (a file or its text) and the other settings given as "Name=Value".
 */
public interface SslSettings
{
	/**
	 * Trusts the certificates of a file (PEM or DER).
	 *
	 * @param path the file
	 */
	void loadCertificateFile(String path);

	/**
	 * Trusts a certificate given as text or bytes.
	 *
	 * @param storeType the store type (9: PEM text or base64 DER, as the callers pass)
	 * @param encoded the certificate
	 * @param password the password of the store (empty when none)
	 * @param subject the certificate to take from the store ("*": any)
	 */
	void setCertificate(int storeType, String encoded, String password, String subject);

	/**
	 * Sets ("Name=Value") or reads ("Name") a setting.
	 *
	 * @return the value of the setting read, else empty
	 */
	String config(String setting);
}
