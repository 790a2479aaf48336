package ValdeRo;

/**
 * The cipher of a saved settings file ({@link OAuthConnection}'s credentials): its header names
 * it, and the file keeps the header before the text ("encrypted:HEADER:TEXT"), so that the
 * reader makes the same cipher. "AES256PKNEW" is AES with a 256-bit key derived from the key
 * text with PBKDF2 ("PK") and a random salt in each text ("NEW"), written in Base64. Without a
 * key text (OAuthEncryptKey) the key is {@link #DEFAULT_KEY}.
 */
public class SettingsCipher extends TextCipher
{
	/** The key of the settings files that are encrypted without an OAuthEncryptKey. */
	static final String DEFAULT_KEY = "ValdeRo OAuth Settings";

	/** The PBKDF2 iterations of the "PK" ciphers. */
	private static final int ITERATIONS = 10000;

	private final String header;

	/**
	 * Makes the cipher of a header.
	 *
	 * @param header the cipher's name: AES256, then PK for a PBKDF2 key, then NEW for a random salt
	 * @param key the key text, or null or empty for the default key
	 * @throws CryptoException for a header that names another cipher
	 */
	public SettingsCipher(String header, String key)
	{
		if (!header.startsWith("AES256"))
			throw new CryptoException("Unsupported settings cipher: " + header);
		this.header = header;
		setAlgorithm("AES");
		setIterationCount(header.startsWith("PK", 6) ? ITERATIONS : 0);
		setRandomSalt(header.endsWith("NEW"));
		setHexOutput(false);
		setPassword(StringUtils.isNullOrEmpty(key) ? DEFAULT_KEY : key);
	}

	/** Returns the cipher's name, which the file keeps before the text. */
	public String getHeader()
	{
		return header;
	}

	/** Forgets the key. */
	public void dispose()
	{
		setPassword("");
	}
}
