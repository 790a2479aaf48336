/*
 * Lists the primary-key columns of tables as a catalog result set. The constructor builds one
 * PostgreSQL query over pg_class, pg_namespace, pg_attribute and pg_constraint, restricted by the
 * connection's schema lists and the optional schema and table names, and fetchKeys turns each
 * result row into a PrimaryKeyInfo.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

class PrimaryKeysResultSet extends CatalogResultSet {
   private static String buildPrimaryKeyQuery(PgConnection2 context, String schema, String table) {
      StringBuilder query = new StringBuilder("SELECT current_database(), ");
      query.append("pkschema, pktable, pkcolumn, pkname, ");
      // The key position is the match offset minus the spaces before it in pconkey; for conkey
      // {2,5}, pconkey is " 2 5 ", column 5 matches at 3 with one space before it, giving position
      // 2.
      query.append(
         "key_pos - (length(substr(pconkey, 0, key_pos)) - length(replace(substr(pconkey, 0, key_pos), ' ', ''))) "
      );
      query.append("FROM (SELECT ");
      query.append("pkns.nspname pkschema, pkc.relname pktable, pkcol.attname pkcolumn, pkcnstr.conname pkname, ");
      query.append("key_pos, ");
      // Wraps the space-joined key list in one space on each side so every attnum can be matched
      // as a whole word.
      query.append(
         "rpad(lpad(array_to_String(pkcnstr.conkey, ' '),length(array_to_String(pkcnstr.conkey, ' '))+1),length(array_to_String(pkcnstr.conkey, ' '))+2) pconkey "
      );
      query.append("FROM pg_class pkc ");
      query.append("JOIN pg_namespace pkns ON pkns.oid = pkc.relnamespace ");
      query.append("JOIN pg_attribute  pkcol ON pkcol.attrelid = pkc.oid AND pkcol.attnum > 0 ");
      query.append(
         "JOIN pg_constraint pkcnstr ON pkcnstr.conrelid = pkc.oid AND pkcnstr.contype IN ('p') AND pkc.relkind IN ('r', 'p', 'f') "
      );
      // Joins only where strpos of the space-wrapped attnum equals key_pos, so each key column
      // yields one row and a number such as 1 inside 12 never matches.
      query.append("JOIN pg_catalog.generate_series(1, 156) key_pos ON ");
      query.append(
         "     strpos(rpad(lpad(array_to_String(pkcnstr.conkey, ' '),length(array_to_String(pkcnstr.conkey, ' '))+1),length(array_to_String(pkcnstr.conkey, ' '))+2), rpad(lpad(pkcol.attnum::text,length(pkcol.attnum::text)+1),length(pkcol.attnum::text)+2))=key_pos "
      );
      query.append("WHERE ");
      StringBuilder where = appendSchemaFilter(query, "pkns.nspname", context.getBrowsableSchemas());
      // Each optional filter is appended with AND after the schema filter; a named table replaces
      // the privilege clause, which applies only when no table is given.
      if (!TextUtil.isEmpty(schema)) {
         appendEquals(where.append(" AND "), "pkns.nspname", schema, "");
      }

      String[] ignored = context.getIgnoredSchemas();
      if (ignored != null) {
         appendNspnameIn(where.append(" AND "), "pkns.", ignored, true);
      }

      String[] browsable = context.getBrowsableSchemas();
      if (browsable != null) {
         appendNspnameIn(where.append(" AND "), "pkns.", browsable, false);
      }

      if (!TextUtil.isEmpty(table)) {
         appendEquals(where.append(" AND "), "pkc.relname", table, "");
      } else {
         String[] visible = context.getVisibleSchemas();
         if (visible != null && visible.length > 0) {
            appendTablePrivileges(where, "pkc.oid", visible);
         }
      }

      where.append(") T");
      return where.toString();
   }

   public PrimaryKeyInfo[] fetchKeys() throws Exception {
      this.setPosition(-1);
      ArrayList keys = new ArrayList();

      while (this.next()) {
         String catalog = (String)this.getObject(0);
         String schemaName = (String)this.getObject(1);
         String tableName = (String)this.getObject(2);
         String columnName = (String)this.getObject(3);
         String keyName = (String)this.getObject(4);
         // The position is converted through its String form with parseIntOrNull, passing 1 as the
         // second argument, then narrowed to short.
         int position = parseIntOrNull(String.valueOf(this.getObject(5)), 1);
         keys.add(new PrimaryKeyInfo((short)position, keyName, catalog, schemaName, tableName, columnName, null));
      }

      return (PrimaryKeyInfo[])keys.toArray(new PrimaryKeyInfo[keys.size()]);
   }

   public PrimaryKeysResultSet(String schema, String table, PgConnection2 context) throws Exception {
      super(buildPrimaryKeyQuery(context, schema, table), context);
   }
}
