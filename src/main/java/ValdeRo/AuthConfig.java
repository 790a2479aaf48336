package ValdeRo;

/**
 * What the MySQL front end's logon (MysqlAuthHandler) checks a client against: the users of the
 * client's host and, where a resolver is given, the metadata source it finds for the user.
 */
class AuthConfig
{
    /** The digest of the mysql_native_password hashes. */
    public static final String DEFAULT_HASH = "SHA-1";

    /** Finds the metadata source of a user, or null. */
    public UserResolver userResolver;

    /** The users that may log on (those of the client's host once the resolver ran). */
    public UserStore userStore;

    /** The metadata source the resolver found for the user who logs on. */
    public BaseMetadata resolved;
}
