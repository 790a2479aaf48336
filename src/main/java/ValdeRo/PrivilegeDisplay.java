/*
 * Abstract base for a named privilege holder: it keeps a fixed name and a static table of display
 * text for each Privilege, while subclasses decide how privileges are stored through grant, find
 * and clone.
 */
package ValdeRo;

import java.util.HashMap;

abstract class PrivilegeDisplay {

    private final String label;
    /**
     * Display text per privilege, for example Grant_priv shows as "GRANT OPTION" and Show_db_priv
     * as "SHOW DATABASES"; filled once when the class loads.
     */
    private static final HashMap<Privilege, String> privilegeNames = new HashMap<Privilege, String>();

    static {
        privilegeNames.put(Privilege.All_priv, "ALL");
        privilegeNames.put(Privilege.Alter_priv, "ALTER");
        privilegeNames.put(Privilege.Alter_routine_priv, "ALTER ROUTINE");
        privilegeNames.put(Privilege.Create_priv, "CREATE");
        privilegeNames.put(Privilege.Create_routine_priv, "CREATE ROUTINE");
        privilegeNames.put(Privilege.Create_tablespace_priv, "CREATE TABLESPACE");
        privilegeNames.put(Privilege.Create_tmp_table_priv, "CREATE TEMPORARY TABLES");
        privilegeNames.put(Privilege.Create_user_priv, "CREATE USER");
        privilegeNames.put(Privilege.Create_view_priv, "CREATE VIEW");
        privilegeNames.put(Privilege.Delete_priv, "DELETE");
        privilegeNames.put(Privilege.Drop_priv, "DROP");
        privilegeNames.put(Privilege.Event_priv, "EVENT");
        privilegeNames.put(Privilege.Execute_priv, "EXECUTE");
        privilegeNames.put(Privilege.File_priv, "FILE");
        privilegeNames.put(Privilege.Grant_priv, "GRANT OPTION");
        privilegeNames.put(Privilege.Index_priv, "INDEX");
        privilegeNames.put(Privilege.Insert_priv, "INSERT");
        privilegeNames.put(Privilege.Lock_tables_priv, "LOCK TABLES");
        privilegeNames.put(Privilege.Proxies_priv, "PROXY");
        privilegeNames.put(Privilege.References_priv, "REFERENCES");
        privilegeNames.put(Privilege.Reload_priv, "RELOAD");
        privilegeNames.put(Privilege.Repl_client_priv, "REPLICATION CLIENT");
        privilegeNames.put(Privilege.Repl_slave_priv, "REPLICATION SLAVE");
        privilegeNames.put(Privilege.Select_priv, "SELECT");
        privilegeNames.put(Privilege.Show_db_priv, "SHOW DATABASES");
        privilegeNames.put(Privilege.Show_view_priv, "SHOW VIEW");
        privilegeNames.put(Privilege.Shutdown_priv, "SHUTDOWN");
        privilegeNames.put(Privilege.Super_priv, "SUPER");
        privilegeNames.put(Privilege.Trigger_priv, "TRIGGER");
        privilegeNames.put(Privilege.Update_priv, "UPDATE");
    }

    /**
     * Protected, so only subclasses create instances; the name cannot change afterwards.
     */
    protected PrivilegeDisplay(String name) {
        this.label = name;
    }

    public String getName() {
        return this.label;
    }

    /**
     * Subclasses record the given YesNoOption as this holder's setting for the privilege.
     */
    public abstract void grant(Privilege type, YesNoOption permission);

    public abstract YesNoOption find(Privilege type);

    /**
     * Redeclaring clone as public and abstract without a throws clause widens Object.clone's
     * protected access and makes every concrete subclass supply its own copy.
     */
    @Override
    public abstract Object clone();
}
