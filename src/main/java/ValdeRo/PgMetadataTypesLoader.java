package ValdeRo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the schemas of the database (pg_namespace): those of the BrowsableSchemas setting when it
 * is set, else all but the IgnoredSchemas and the schemas of temporary and TOAST tables.
 */
class PgMetadataTypesLoader
{
	private final PgConnection2 connection;

	/**
	 * @param connection the connection to read them on
	 */
	public PgMetadataTypesLoader(PgConnection2 connection)
	{
		this.connection = connection;
	}

	/**
	 * Reads the schemas.
	 *
	 * @return a schema each: its database as the name, the schema name as the label
	 */
	public NamedValues[] load() throws Exception
	{
		StringBuilder sql = new StringBuilder("SELECT current_database(), n.nspname FROM pg_catalog.pg_namespace n "
			+ "WHERE n.nspname NOT LIKE 'pg\\_toast%' AND n.nspname NOT LIKE 'pg\\_temp\\_%'");
		String[] browsable = connection.getBrowsableSchemas();
		String[] ignored = connection.getIgnoredSchemas();
		if (browsable != null)
		{
			appendList(sql.append(" AND n.nspname IN ("), browsable).append(")");
		}
		else if (ignored != null)
		{
			appendList(sql.append(" AND n.nspname NOT IN ("), ignored).append(")");
		}
		sql.append(" ORDER BY n.nspname");
		List<NamedValues> schemas = new ArrayList<NamedValues>();
		Connection2 r = connection.executeQuery(sql.toString());
		try
		{
			while (r.next())
			{
				schemas.add(new NamedValues((String) r.getValueAt(0, java.sql.Types.VARCHAR),
					(String) r.getValueAt(1, java.sql.Types.VARCHAR), Collections.<String>emptyList()));
			}
		}
		finally
		{
			r.close();
		}
		return schemas.toArray(new NamedValues[schemas.size()]);
	}

	private static StringBuilder appendList(StringBuilder sql, String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			if (i > 0)
			{
				sql.append(',');
			}
			sql.append('\'').append(names[i].replace("'", "''")).append('\'');
		}
		return sql;
	}
}
