package ValdeRo;

/**
 * Decides the table-level privileges of the protocol server's users.
 */
interface Authorizer {

    /**
     * Returns true if the named user holds the given privilege.
     */
    boolean hasPrivilege(String user, Privilege priv) throws Exception;
}
