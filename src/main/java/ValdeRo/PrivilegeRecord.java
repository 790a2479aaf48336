package ValdeRo;

/**
 * A privilege on a table, as DatabaseMetaData.getTablePrivileges reports it.
 */
public class PrivilegeRecord
{
	public final String catalog;
	public final String schema;
	public final String table;
	public final String grantor;
	public final String grantee;
	public final String privilege;
	public final String grantable;

	public PrivilegeRecord(String catalog, String schema, String table, String grantor, String grantee, String privilege, String grantable)
	{
		this.catalog = catalog;
		this.schema = schema;
		this.table = table;
		this.grantor = grantor;
		this.grantee = grantee;
		this.privilege = privilege;
		this.grantable = grantable;
	}
}
