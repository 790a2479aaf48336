package ValdeRo;

/**
 * A GSS-API per-message token whose data is being protected or checked.
 */
interface TokenInfo
{
	/** Returns the token id (such as 0x0504 for an RFC 4121 wrap token). */
	int getTokenType();
}
