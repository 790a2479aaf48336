package ValdeRo;

/**
 * The administrator user has full authorization
 */
final class AdminPrincipal extends Principal
{
    /**
     * The privileges we have
     */
    private final PrivilegeDisplay mask =
        new AdminPrivileges(getContext());
    /**
     * Creates a new user
     */
    public AdminPrincipal( String username ) {
        super("admin", username);
    }

    /**
     * Does nothing, operation is not supported
     */
    @Override
    public void setAccessMask( int mask ) {
    }
    /**
     * Does nothing, operation is not supported
     */
    @Override
    public void grant( Privilege priv ) {
    }
    /**
     * Returns true if the admin privileges contain the given one
     */
    @Override
    public boolean hasPrivilege( Privilege priv ) throws Exception {
        return mask.find (
            priv) == YesNoOption.YES;
    }
    /**
     * Returns a copy of this user
     */
    @Override
    public Principal copy(
    ) {
        return new PrincipalSnapshot(getContext(), this);
    }
    /**
     * Returns a copy of this user
     */
    @Override
    public Object clone(
    ) throws CloneNotSupportedException {
        return copy(
        ); }
}
