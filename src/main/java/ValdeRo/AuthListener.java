package ValdeRo;

/**
 * Hears of the failed logons of a protocol front end.
 */
interface AuthListener
{
    /**
     * A client failed to log on.
     * @param protocol The front end's protocol ("MySQL").
     * @param username The user the client named.
     */
    void onAuthFailed(String protocol, String username);
}
