package ValdeRo;

/**
 * The engine of {@link TripleDesEncryptor}: encrypts text with {@link TextCipher} and a MAC,
 * reporting each operation to its events.
 */
class CryptoComponent extends TextCipher
{
	/** Whether the owner is applying its settings. */
	boolean configuring;

	private final CryptoEvents events;

	CryptoComponent(CryptoEvents events, Object host)
	{
		this.events = events;
	}

	/** Hexadecimal output where true, Base64 where false. */
	public void setUseHex(boolean useHex)
	{
		setHexOutput(useHex);
	}

	/** Sets the digest of the key derivation. */
	public void setHashAlgorithm(String hashAlgorithm)
	{
		setDigestAlgorithm(hashAlgorithm);
	}

	/** Sets the salt of the key derivation, as UTF-8 text. */
	public void setSalt(String salt)
	{
		setSalt(CommonUtils.toUtf8Bytes(salt));
	}

	/**
	 * Encrypts the text.
	 *
	 * @throws Asn1Exception if it cannot
	 */
	public String config(String text)
	{
		try {
			String result = encrypt(text);
			events.onMessage("Encrypted " + text.length() + " characters.", "");
			return result;
		} catch (CryptoException e) {
			throw new Asn1Exception(e.getMessage());
		}
	}
}
