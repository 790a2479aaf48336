package ValdeRo;

/**
 * The administrator's privileges: every privilege, always granted.
 */
final class AdminPrivileges extends PrivilegeDisplay {

    public AdminPrivileges(String name) {
        super(name);
    }

    /**
     * Does nothing: the administrator holds every privilege already.
     */
    @Override
    public void grant(Privilege type, YesNoOption permission) {
    }

    @Override
    public YesNoOption find(Privilege type) {
        return YesNoOption.YES;
    }

    @Override
    public Object clone() {
        return new AdminPrivileges(getName());
    }
}
