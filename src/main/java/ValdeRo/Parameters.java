package ValdeRo;

/**
 * The parameters of one authenticated encryption (CCM, RFC 3610): the key, the nonce (7 to 13
 * bytes), the associated data, and the tag with its length in bytes.
 */
class Parameters
{
	byte[] key;
	byte[] nonce;
	byte[] associatedData;
	byte[] tag;
	int tagLength = 16;
}
