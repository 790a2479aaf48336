package ValdeRo;

/**
 * The engine of {@link SymmetricStringCipher}: decrypts messages of {@link TextCipher} (3DES,
 * SHA-256 key, hexadecimal, as {@link TripleDesCipher} writes them), reporting each one to its
 * event sink. Not strict, it gives a text that is no message as it is, with a notice.
 */
class SymmetricEngine extends TextCipher
{
	/** Whether the owner is applying its settings. */
	boolean initializing;

	private final SymmetricEventSink sink;
	private boolean strict = true;
	private boolean compressed;
	private long count;

	SymmetricEngine(SymmetricEventSink sink, Object host)
	{
		this.sink = sink;
	}

	@Override
	public void setCompressed(boolean compressed)
	{
		super.setCompressed(compressed);
		this.compressed = compressed;
	}

	/** Whether a text that cannot be decrypted is an error (else it is given as it is). */
	public void setStrict(boolean strict)
	{
		this.strict = strict;
	}

	/**
	 * Decrypts the text.
	 *
	 * @throws AsnException if it cannot and the engine is strict
	 */
	public String decryptText(String text)
	{
		try {
			String plain = decrypt(text);
			sink.logBinaryDetail(count++, plain.length(), 1, new boolean[] { compressed });
			return plain;
		} catch (CryptoException e) {
			if (strict) {
				throw new AsnException(e.getMessage());
			}
			sink.logNotice("Not decrypted: " + e.getMessage());
			return text;
		}
	}
}
