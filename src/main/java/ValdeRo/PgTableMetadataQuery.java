/*
 * Lists PostgreSQL tables and views with their type, updatability, insertability and description.
 * The constructor builds one SQL text over pg_namespace and pg_class and hands it to the base
 * query builder. Its shape depends on ProviderSetup.loaded, the server version and legacy flag,
 * and the connection's schema settings. getTables then turns each result row into a TableInfo.
 * When ProviderSetup.loaded is set and foreign tables are requested, rows from SVV_EXTERNAL_TABLES
 * are added with UNION ALL.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

class PgTableMetadataQuery extends ForeignTableQueryBuilder {
	protected PgTableMetadataQuery(String schemaName, String tableName, PgConnection2 connection, List<String> list) {
		// The query text is built before the base constructor runs, so it is fixed at
		// construction.
		super(buildQuery(connection, schemaName, tableName, list, connection.isLegacyServer()), connection);
	}

	private static String buildQuery(PgConnection2 connection, String schemaName, String tableName, List<String> types,
			boolean isLegacyServer) {
		StringBuilder sb = new StringBuilder(
				"SELECT current_database() AS table_catalog, " + "nc.nspname AS table_schema, " + "c.relname AS table_name, "
						+ "(CASE WHEN (c.relkind = 'r') THEN '" + "TABLE" + "' " + "WHEN (nc.nspname ~~ like_escape('pg!_temp!_%'::text, '!'::text)) THEN 'LOCAL TEMPORARY' ");

		// With ProviderSetup.loaded, materialized views are told apart by matching pg_get_viewdef
		// text against a CREATE MATERIALIZED VIEW pattern; otherwise relkind 'm' marks them.
		if (ProviderSetup.loaded) {
			sb.append("WHEN c.relkind = 'v' THEN CASE WHEN pg_get_viewdef(c.oid) ~* '\\\\s*CREATE\\\\s+MATERIALIZED\\\\s+VIEW.*'" + " THEN '")
					.append("MATERIALIZED VIEW").append("' ELSE '").append("VIEW").append("' END ");
		} else {
			sb.append("WHEN (c.relkind = 'v') THEN '").append("VIEW").append("' ").append("WHEN (c.relkind = 'm') THEN '").append("MATERIALIZED VIEW")
					.append("' ");
		}

		// relkind 'f' is labeled with tableKeyword and 'p' as PARTITION; any other kind not
		// matched above yields NULL.
		sb.append("WHEN (c.relkind = 'f') THEN '").append(tableKeyword).append("' ").append("WHEN (c.relkind = 'p') THEN '").append("PARTITION").append("' ")
				.append("ELSE NULL::text END) AS table_type, ");

		// The joined information_schema.views flags are used only when ProviderSetup.loaded is
		// false and the server is not legacy. Otherwise only relkinds 'r' and 'p' count as
		// updatable.
		if (!ProviderSetup.loaded && !isLegacyServer) {
			sb.append("(CASE WHEN v.is_updatable='YES' OR c.relkind IN ('r', 'p') THEN 'YES' ");
		} else {
			sb.append("(CASE WHEN c.relkind IN ('r', 'p') THEN 'YES' ");
		}

		sb.append(" ELSE 'NO' END) AS is_updatable_deletable, ");

		if (!ProviderSetup.loaded && !isLegacyServer) {
			sb.append("(CASE WHEN v.is_insertable_into='YES' OR c.relkind IN ('r', 'p') THEN 'YES' ");
		} else {
			sb.append("(CASE WHEN c.relkind IN ('r', 'p') THEN 'YES' ");
		}

		sb.append(" ELSE 'NO' END) AS is_insertable, ").append("obj_description(c.oid, 'pg_class')\n").append("FROM ((pg_namespace nc ")
				.append("JOIN pg_class c ON nc.oid = c.relnamespace");

		// On servers of major version 10 or later, partitions are excluded unless the connection
		// asks to include them.
		if (connection.getServerMajorVersion() >= 10 && !connection.includePartitions()) {
			sb.append(" AND c.relispartition = false");
		}

		sb.append(") ");
		if (!ProviderSetup.loaded) {
			sb.append("LEFT JOIN information_schema.views v ").append("ON (v.table_schema = nc.nspname AND ").append("v.table_name = c.relName AND ")
					.append("c.relkind IN ('v'))");
		}

		sb.append(")\n").append("WHERE c.relkind IN ").append("(");

		boolean flag = true;

		// Entries of types are spliced in verbatim, so each must already be a quoted literal such
		// as 'r'; an empty list yields "IN ()".
		for (String item : types) {
			if (!flag) {
				sb.append(",");
			}

			sb.append(item);
			flag = false;
		}

		sb.append(")");
		sb.append(" AND ");
		// All later conditions go into the builder returned here, after the " AND " just appended.
		StringBuilder schemaCond = appendSchemaFilter(sb, "nc.nspname", connection.getBrowsableSchemas());

		if (!StringUtils.isEmpty(schemaName)) {
			appendEquals(schemaCond.append(" AND "), "nc.nspname", schemaName, "");
		}

		String[] ignoredSchemas = connection.getIgnoredSchemas();
		if (ignoredSchemas != null) {
			appendNspnameIn(schemaCond.append(" AND "), "nc.", ignoredSchemas, true);
		}

		String[] browsableSchemas = connection.getBrowsableSchemas();
		if (browsableSchemas != null) {
			appendNspnameIn(schemaCond.append(" AND "), "nc.", browsableSchemas, false);
		}

		// A table name filters by equality. Without one, any visible schemas restrict rows by
		// table privileges.
		if (!StringUtils.isEmpty(tableName)) {
			appendEquals(schemaCond.append(" AND "), "c.relname", tableName, "");
		} else {
			String[] visibleSchemas = connection.getVisibleSchemas();

			if (visibleSchemas != null && visibleSchemas.length > 0) {
				appendTablePrivileges(schemaCond, "c.oid", visibleSchemas);
			}
		}

		if (ProviderSetup.loaded) {
			boolean isForeignTable = false;

			// Foreign tables are detected only by the exact entry "'f'" in types.
			for (String str : types) {
				if (str.equals("'f'")) {
					isForeignTable = true;
					break;
				}
			}

			if (isForeignTable) {
				// The union branch returns the same seven columns, with tableKeyword as type, 'NO'
				// flags and an empty description. It is filtered only by schema and table name.
				schemaCond.append("\nUNION ALL (\n").append("SELECT current_database() AS table_catalog, ").append("et.schemaname AS table_schema, et.tablename AS table_name, ")
						.append("'").append(tableKeyword).append("' AS table_type,\n").append("'NO' AS is_updatable_deletable, 'NO' AS is_insertable,\n").append("'' AS description\n")
						.append("FROM SVV_EXTERNAL_TABLES AS et WHERE 1=1\n");

				if (!StringUtils.isEmpty(schemaName)) {
					appendEquals(schemaCond.append(" AND "), "schemaname", schemaName, "et.");
				}

				if (!StringUtils.isEmpty(tableName)) {
					appendEquals(schemaCond.append(" AND "), "tablename", tableName, "et.");
				}

				schemaCond.append(")");
			}
		}

		return schemaCond.toString();
	}

	/**
	 * Rewinds before the first row and reads columns 0 to 6 in the SELECT's order. IsUpdateable
	 * and IsDeletable both take the updatable column, and IsStandardTable is added for pg_catalog
	 * and information_schema.
	 */
	public TableInfo[] getTables(boolean isLegacyServer) throws Exception {
		moveTo(-1);
		List result = new ArrayList();

		while (next()) {
			String catalog = (String) getObject(0);
			String schema = (String) getObject(1);
			String tableName = (String) getObject(2);
			String tableType = (String) getObject(3);
			String updatable = (String) getObject(4);
			String insertable = (String) getObject(5);
			String description = (String) getObject(6);
			List extended = new ArrayList();
			extended.add("IsUpdateable");
			extended.add(updatable);
			extended.add("IsDeletable");
			extended.add(updatable);
			extended.add("IsInsertable");
			extended.add(insertable);

			if (StringUtils.equalsIgnoreCase(schema, "pg_catalog") || StringUtils.equalsIgnoreCase(schema, "information_schema")) {
				extended.add("IsStandardTable");
				extended.add("true");
			}

			String finalType = tableType;

			// On non-legacy servers, MATERIALIZED VIEW is reported as VIEW, and PARTITION and
			// tableKeyword as TABLE. For example, a PARTITION row becomes TABLE, while legacy
			// servers keep the raw type.
			if (!isLegacyServer) {
				if (StringUtils.equalsIgnoreCase(tableType, "MATERIALIZED VIEW")) {
					finalType = "VIEW";
				} else if (StringUtils.equalsIgnoreCase(tableType, "PARTITION")) {
					finalType = "TABLE";
				} else if (StringUtils.equalsIgnoreCase(tableType, tableKeyword)) {
					finalType = "TABLE";
				}
			}

			result.add(new TableInfo(catalog, schema, tableName, finalType, "", description == null ? "" : description, false, extended));
		}

		return (TableInfo[]) result.toArray(new TableInfo[result.size()]);
	}
}
