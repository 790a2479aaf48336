package ValdeRo;

/**
 * A copy of a user holding the privileges the user held when it was taken.
 */
final class PrincipalSnapshot extends Principal {

    /**
     * Copies the name and privileges of the given user.
     */
    public PrincipalSnapshot(String context, Principal source) {
        super(context, source.getName());
        try {
            for (Privilege p : Privilege.values()) {
                if (source.hasPrivilege(p)) {
                    grant(p);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
