package ValdeRo;

/**
 * A user as the user registry returns it: what it may do.
 */
interface UserEntry {

    /**
     * Returns true if the user holds the given privilege.
     */
    boolean hasPrivilege(Privilege priv) throws Exception;
}
