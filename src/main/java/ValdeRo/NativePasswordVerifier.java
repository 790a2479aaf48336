package ValdeRo;

import java.security.MessageDigest;

/**
 * Checks a mysql_native_password answer: the client sends SHA1(password) XOR
 * SHA1(scramble + SHA1(SHA1(password))); the server keeps SHA1(SHA1(password)).
 */
class NativePasswordVerifier
{
    private final byte[] token;
    private final byte[] scramble;
    private final byte[] storedHash;
    private final String algorithm;

    /**
     * @param token The client's answer.
     * @param scramble The scramble the server sent.
     * @param storedHash The kept hash of the password, SHA1(SHA1(password)).
     * @param algorithm The digest (SHA-1).
     */
    NativePasswordVerifier(byte[] token, byte[] scramble, byte[] storedHash, String algorithm)
    {
        this.token = token;
        this.scramble = scramble;
        this.storedHash = storedHash;
        this.algorithm = algorithm;
    }

    /**
     * Tells whether the answer proves the password: SHA1(token XOR SHA1(scramble + hash)) is the
     * kept hash. An empty answer matches only an empty password (no hash kept).
     */
    public boolean verify() throws Exception
    {
        if (token == null || token.length == 0)
        {
            return storedHash == null || storedHash.length == 0;
        }
        if (storedHash == null || storedHash.length == 0)
        {
            return false;
        }
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        digest.update(scramble);
        byte[] mask = digest.digest(storedHash);
        if (mask.length != token.length)
        {
            return false;
        }
        byte[] stage1 = new byte[mask.length];
        for (int i = 0; i < mask.length; i++)
        {
            stage1[i] = (byte) (token[i] ^ mask[i]);
        }
        return MessageDigest.isEqual(digest.digest(stage1), storedHash);
    }
}
