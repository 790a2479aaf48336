package ValdeRo;

/**
 * DES with its mode and padding given by name (see {@link AesCipher}), as the RFC 1964 tokens
 * use it.
 */
class DesCipher extends AesCipher
{
	DesCipher()
	{
		setAlgorithm(ALG_DES);
	}
}
