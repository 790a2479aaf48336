/*
 * Decides whether a user may run a statement type by looking up, in two static tables, the scope
 * and privilege that type needs. SYSTEM-scoped types, including any type missing from the scope
 * table, are checked against the user's entry from the UserRegistry, while TABLE-scoped types are
 * handed to the Authorizer. Instances come only from create, which sets the authorizer straight
 * after construction.
 */
package ValdeRo;

import java.util.HashMap;

class PermissionChecker {
    private final UserRegistry userRegistry;
    private Authorizer authorizer;
    /**
     * Types absent from this map fall back to SYSTEM in getScope, so they take the registry path.
     */
    private static final HashMap<StatementType, Scope> scopeByType = new HashMap<StatementType, Scope>();
    /**
     * A type absent here makes toPrivilege return null, and that null is passed on to
     * hasPrivilege.
     */
    private static final HashMap<StatementType, Privilege> privilegeByType = new HashMap<StatementType, Privilege>();

    private PermissionChecker(UserRegistry userRegistry) {
        this.userRegistry = userRegistry;
    }

    protected Privilege toPrivilege(StatementType type) {
        return privilegeByType.get(type);
    }

    private void setAuthorizer(Authorizer auth) {
        authorizer = auth;
    }

    /**
     * Example: SELECT is TABLE-scoped, so the answer is authorizer.hasPrivilege(user,
     * Select_priv); SET is SYSTEM-scoped, so the user's registry entry must hold Super_priv. An
     * unknown user or a null authorizer yields false rather than an exception.
     */
    public boolean checkPermission(String user, StatementType type) throws Exception {
        if (getScope(type) == Scope.SYSTEM) {
            UserEntry userDict = this.userRegistry.findUser(user);
            if (null == userDict) return false;
            return userDict.hasPrivilege(toPrivilege(type));
        }
        if (null == authorizer) return false;
        return authorizer.hasPrivilege(user, toPrivilege(type));
    }

    /**
     * The only way to build an instance, since the constructor and setAuthorizer are private; a
     * null authorizer makes every TABLE-scoped check return false.
     */
    public static PermissionChecker create(UserRegistry userRegistry, Authorizer authorizer) throws Exception {
        PermissionChecker checker = new PermissionChecker(userRegistry);
        checker.setAuthorizer(authorizer);
        return checker;
    }

    private static Scope getScope(StatementType type) {
        if (scopeByType.containsKey(type)) return scopeByType.get(type);
        return Scope.SYSTEM;
    }

    static {
        // Each of the 22 types mapped here is also mapped in privilegeByType below, so every type
        // with an explicit scope has a privilege.
        scopeByType.put(StatementType.ALTER, Scope.SYSTEM);
        scopeByType.put(StatementType.COM_FIELD_LIST, Scope.TABLE);
        scopeByType.put(StatementType.CREATE_DATABASE, Scope.SYSTEM);
        scopeByType.put(StatementType.CREATE_USER, Scope.SYSTEM);
        scopeByType.put(StatementType.CREATE_TABLE, Scope.SYSTEM);
        scopeByType.put(StatementType.DROP, Scope.SYSTEM);
        scopeByType.put(StatementType.DELETE, Scope.TABLE);
        scopeByType.put(StatementType.GRANT, Scope.SYSTEM);
        scopeByType.put(StatementType.INSERT, Scope.TABLE);
        scopeByType.put(StatementType.REVOKE, Scope.SYSTEM);
        scopeByType.put(StatementType.SHOW_COLUMNS, Scope.TABLE);
        scopeByType.put(StatementType.SHOW_TABLES, Scope.TABLE);
        scopeByType.put(StatementType.SHOW_OTHERS, Scope.SYSTEM);
        scopeByType.put(StatementType.SELECT, Scope.TABLE);
        scopeByType.put(StatementType.SELECT_VARIABLE, Scope.SYSTEM);
        scopeByType.put(StatementType.SET, Scope.SYSTEM);
        scopeByType.put(StatementType.UPSERT, Scope.TABLE);
        scopeByType.put(StatementType.UPDATE, Scope.TABLE);
        scopeByType.put(StatementType.USE, Scope.SYSTEM);
        scopeByType.put(StatementType.EXEC, Scope.TABLE);
        scopeByType.put(StatementType.OTHERS, Scope.SYSTEM);
        scopeByType.put(StatementType.DESCRIBE, Scope.TABLE);

        // REVOKE needs Grant_priv like GRANT, UPSERT needs Update_priv like UPDATE, and USE,
        // SHOW_OTHERS and OTHERS all need Show_db_priv; SELECT_VARIABLE needs Select_priv but,
        // being SYSTEM-scoped, is checked against the registry entry.
        privilegeByType.put(StatementType.ALTER, Privilege.Alter_priv);
        privilegeByType.put(StatementType.COM_FIELD_LIST, Privilege.Select_priv);
        privilegeByType.put(StatementType.CREATE_DATABASE, Privilege.Create_priv);
        privilegeByType.put(StatementType.CREATE_USER, Privilege.Create_user_priv);
        privilegeByType.put(StatementType.CREATE_TABLE, Privilege.Create_priv);
        privilegeByType.put(StatementType.DROP, Privilege.Drop_priv);
        privilegeByType.put(StatementType.DELETE, Privilege.Delete_priv);
        privilegeByType.put(StatementType.GRANT, Privilege.Grant_priv);
        privilegeByType.put(StatementType.INSERT, Privilege.Insert_priv);
        privilegeByType.put(StatementType.REVOKE, Privilege.Grant_priv);
        privilegeByType.put(StatementType.SHOW_COLUMNS, Privilege.Select_priv);
        privilegeByType.put(StatementType.SHOW_TABLES, Privilege.Select_priv);
        privilegeByType.put(StatementType.SHOW_OTHERS, Privilege.Show_db_priv);
        privilegeByType.put(StatementType.SELECT, Privilege.Select_priv);
        privilegeByType.put(StatementType.SELECT_VARIABLE, Privilege.Select_priv);
        privilegeByType.put(StatementType.SET, Privilege.Super_priv);
        privilegeByType.put(StatementType.UPSERT, Privilege.Update_priv);
        privilegeByType.put(StatementType.UPDATE, Privilege.Update_priv);
        privilegeByType.put(StatementType.USE, Privilege.Show_db_priv);
        privilegeByType.put(StatementType.EXEC, Privilege.Execute_priv);
        privilegeByType.put(StatementType.OTHERS, Privilege.Show_db_priv);
        privilegeByType.put(StatementType.DESCRIBE, Privilege.Select_priv);
    }

    /**
     * SYSTEM sends a check to the user registry, TABLE to the authorizer.
     */
    enum Scope {
        SYSTEM,
        TABLE
    }
}
