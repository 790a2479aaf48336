package ValdeRo;

/**
 * A user of the protocol server and the privileges granted to it: one bit of the access mask
 * for each {@link Privilege}, by its ordinal.
 */
class Principal implements UserEntry {

    /**
     * The context the user belongs to (its host or role).
     */
    private final String context;

    /**
     * The user name.
     */
    private final String name;

    /**
     * The granted privileges, one bit per privilege.
     */
    private int accessMask;

    /**
     * Creates a user with no privilege.
     */
    public Principal(String context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the granted privileges by the given mask.
     */
    public void setAccessMask(int mask) {
        accessMask = mask;
    }

    /**
     * Grants one privilege.
     */
    public void grant(Privilege priv) {
        accessMask |= 1 << priv.ordinal();
    }

    /**
     * Returns true if the privilege (or all privileges) was granted.
     */
    @Override
    public boolean hasPrivilege(Privilege priv) throws Exception {
        int bits = (1 << priv.ordinal()) | (1 << Privilege.All_priv.ordinal());
        return (accessMask & bits) != 0;
    }

    /**
     * Returns a copy of this user.
     */
    public Principal copy() {
        return new PrincipalSnapshot(context, this);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
