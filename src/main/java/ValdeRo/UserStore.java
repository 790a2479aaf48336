package ValdeRo;

/**
 * The users that may log on to the MySQL front end, by name (the settings of a host).
 */
interface UserStore
{
    /**
     * Returns the user of this name, or null where there is none.
     */
    UserInfo findUser(String username);
}
