package ValdeRo;

/**
 * Encodes the password of an MD5 login (AuthenticationMD5Password): the live connection's
 * {@link PgConnection2#getDigestEncoder()}, {@link Md5DigestEncoder} unless the provider
 * registers another.
 */
public interface DigestEncoder
{
	/**
	 * Returns what the PasswordMessage carries (ASCII, without the terminating zero).
	 *
	 * @param user the user name
	 * @param password the password
	 * @param salt the salt that the server sent
	 */
	byte[] encode(String user, String password, byte[] salt) throws Exception;
}
