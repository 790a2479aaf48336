package ValdeRo;

/**
 * The engine of {@link TripleDesCipher}: encrypts text with {@link TextCipher}, reporting each
 * operation to its event sink. Disabled, it returns the text as it is.
 */
class TripleDesEngine extends TextCipher
{
	/** Whether the owner is applying its settings. */
	boolean initializing;

	private final CipherEventSink sink;
	private boolean enabled = true;
	private boolean useFallback;
	private String algorithmName = "3DES";

	TripleDesEngine(CipherEventSink sink, Object host)
	{
		this.sink = sink;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	@Override
	public void setAlgorithm(String algorithm)
	{
		super.setAlgorithm(algorithm);
		algorithmName = algorithm;
	}

	/** Whether a failed encryption gives the text as it is (logged) instead of an error. */
	public void setUseFallback(boolean useFallback)
	{
		this.useFallback = useFallback;
	}

	/** Base64 output where true, hexadecimal where false. */
	public void setBase64(boolean base64)
	{
		setHexOutput(!base64);
	}

	/**
	 * Encrypts the text.
	 *
	 * @throws AsnException if it cannot, and no fallback is allowed
	 */
	public String encryptText(String text)
	{
		if (!enabled) {
			return text;
		}
		try {
			String result = encrypt(text);
			sink.logDetail("encrypt", algorithmName, "length", String.valueOf(text.length()));
			return result;
		} catch (CryptoException e) {
			sink.logEvent(1, "Encryption failed: " + e.getMessage());
			if (useFallback) {
				return text;
			}
			throw new AsnException(e.getMessage());
		}
	}
}
