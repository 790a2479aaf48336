package ValdeRo;

/**
 * An authenticated encryption in progress: the whole message goes through {@link #doFinal}, and
 * the tag is read after encryption or given before decryption.
 */
interface AeadStream
{
	/** Encrypts or decrypts the message; decryption checks the tag. */
	byte[] doFinal(byte[] data, int offset, int length) throws Exception;

	/** Returns the tag computed by encryption. */
	byte[] getTag();

	/** Sets the tag that decryption checks. */
	void setTag(byte[] tag);
}
