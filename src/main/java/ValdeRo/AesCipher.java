package ValdeRo;

/**
 * AES with its mode and padding given by name ("CBC", "CTS", ... and "NONE", "PKCS5", ...), as the
 * Kerberos key derivation and RFC 3962 encryption use it.
 */
class AesCipher extends CipherEngine
{
	AesCipher()
	{
		setAlgorithm(ALG_AES);
	}

	/** Sets the mode by name: ECB, CBC, OFB, CFB, CFB8, CTS, CTR or OFB8. */
	public void setMode(String name)
	{
		setMode(modeOf(name));
	}

	/** Sets the padding by name: NONE, PKCS5, ZEROS, ANSIX923 or ISO10126. */
	public void setPadding(String name)
	{
		this.padding = paddingOf(name);
	}

	/** Sets the data to encrypt or decrypt. */
	public void setInput(byte[] data)
	{
		setInput(data, 0, data.length);
	}

	/**
	 * Returns a property of the cipher: "BlockSize" (in bits), "KeySize" (in bits), "Mode".
	 */
	public String getProperty(String name)
	{
		if ("BlockSize".equalsIgnoreCase(name)) {
			return String.valueOf(blockSize * 8);
		}
		if ("KeySize".equalsIgnoreCase(name)) {
			return String.valueOf(key == null ? 0 : key.length * 8);
		}
		if ("Mode".equalsIgnoreCase(name)) {
			return String.valueOf(mode);
		}
		return "";
	}

	static int modeOf(String name)
	{
		String[] names = { "CBC", "ECB", "OFB", "CFB", "CFB8", "CTS", "CTR", "OFB8" };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new CryptoException("Unknown cipher mode: " + name);
	}

	static int paddingOf(String name)
	{
		String[] names = { null, "NONE", "PKCS5", "ZEROS", "ANSIX923", "ISO10126" };
		for (int i = 1; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new CryptoException("Unknown padding: " + name);
	}
}
