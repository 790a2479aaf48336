package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the privileges on the tables of a schema (information_schema.table_privileges), within
 * the schemas the connection browses.
 */
class PrivilegesQuery extends CatalogResultSet
{
	private static String buildQuery(PgConnection2 context, String schema, String table)
	{
		StringBuilder query = new StringBuilder("SELECT table_catalog, table_schema, table_name, grantor, grantee, privilege_type, is_grantable ");
		query.append("FROM information_schema.table_privileges WHERE ");
		StringBuilder where = appendSchemaFilter(query, "table_schema", context.getBrowsableSchemas());
		if (!TextUtil.isEmpty(schema))
			appendEquals(where.append(" AND "), "table_schema", schema, "");
		if (!TextUtil.isEmpty(table))
			appendEquals(where.append(" AND "), "table_name", table, "");
		return where.append(" ORDER BY table_schema, table_name, privilege_type").toString();
	}

	/**
	 * @param schema the schema, or null for all
	 * @param table the table, or null for all
	 * @param context the connection
	 */
	public PrivilegesQuery(String schema, String table, PgConnection2 context) throws Exception
	{
		super(buildQuery(context, schema, table), context);
	}

	/** Returns the privileges, a row for each table, grantee and privilege. */
	public PrivilegeRecord[] getPrivileges() throws Exception
	{
		setPosition(-1);
		List<PrivilegeRecord> list = new ArrayList<PrivilegeRecord>();
		while (next())
		{
			String[] v = new String[7];
			for (int i = 0; i < v.length; i++)
				v[i] = getObject(i) == null ? null : String.valueOf(getObject(i));
			list.add(new PrivilegeRecord(v[0], v[1], v[2], v[3], v[4], v[5], v[6]));
		}
		return list.toArray(new PrivilegeRecord[list.size()]);
	}
}
