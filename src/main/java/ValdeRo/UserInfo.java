package ValdeRo;

/**
 * A user of the MySQL front end, as its user store keeps it.
 */
interface UserInfo
{
    /**
     * Returns the stored mysql_native_password hash of the password: SHA1(SHA1(password)).
     */
    byte[] getPasswordHash();
}
