/*
 * Builds one PostgreSQL catalog query that lists foreign keys column by column, then turns its
 * rows into ForeignKeyInfo objects. The constructor hands the SQL from buildSql to the
 * ForeignTableQueryBuilder base. getForeignKeys then walks the rows through the inherited next and
 * getValue and collects one ForeignKeyInfo per referencing/referenced column pair in a
 * ResultBuilder. The connection's schema lists and the optional schema and table names narrow the
 * rows, and the rows come back ordered by referenced schema, referenced table, constraint name and
 * key position.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

class ForeignKeysQuery extends ForeignTableQueryBuilder {

    /**
     * The outer SELECT reads 13 columns from the subquery aliased fk. The foreign flag decides
     * whether the schema and table name filters apply to the referencing side (fkns, fkc) or the
     * referenced side (pkns, pkc).
     */
    private static String buildSql(PgConnection2 connection, String schemaName, String tableName, boolean foreign) {
        StringBuilder sqlBuilder = new StringBuilder("SELECT current_database(), ");
        sqlBuilder.append("pkschema, pktable, pkcolumn, fkschema, fktable, fkcolumn, fkname, pkname, deff, ");
        // Turns the character offset key_pos into a key position by subtracting the spaces that
        // come before it in fconkey. For conkey {3,5}, fconkey is " 3 5 ". Column 3 matches at
        // offset 1 with nothing before it, giving 1. Column 5 matches at offset 3, and the two
        // characters before it include one space, giving 3 - 1 = 2.
        sqlBuilder.append("key_pos - (length(substr(fconkey, 0, key_pos)) - length(replace(substr(fconkey, 0, key_pos), \' \', \'\'))), ");
        sqlBuilder.append("update_rule, delete_rule ");
        sqlBuilder.append("FROM (SELECT ");
        sqlBuilder.append("pkns.nspname pkschema, pkc.relname pktable, pkcol.attname pkcolumn, ");
        sqlBuilder.append("fkns.nspname fkschema, fkc.relname fktable, fkcol.attname fkcolumn, ");
        sqlBuilder.append("fkcnstr.conname fkname, pkcnstr.conname pkname, ");
        // Deferrability becomes a number: 5 when the constraint is deferrable and initially
        // deferred, 6 when it is only deferrable, 7 otherwise.
        sqlBuilder.append("CASE WHEN fkcnstr.condeferrable AND fkcnstr.condeferred THEN 5 WHEN fkcnstr.condeferrable THEN 6 ELSE 7 END deff, ");
        sqlBuilder.append("key_pos, ");
        // Pads the space-joined key list with one leading and one trailing space, so every
        // attribute number appears as " n " and strpos cannot match part of a longer number. For
        // example, {3,5} becomes " 3 5 ".
        sqlBuilder.append("rpad(lpad(array_to_String(fkcnstr.conkey, \' \'),length(array_to_String(fkcnstr.conkey, \' \'))+1),length(array_to_String(fkcnstr.conkey, \' \'))+2) fconkey, ");
        sqlBuilder.append("rc.update_rule, rc.delete_rule ");
        sqlBuilder.append("FROM pg_constraint fkcnstr ");
        sqlBuilder.append("JOIN pg_class pkc ON pkc.oid = fkcnstr.confrelid AND fkcnstr.contype = 'f' ");
        sqlBuilder.append("JOIN pg_namespace pkns ON pkns.oid = pkc.relnamespace ");
        sqlBuilder.append("JOIN pg_attribute  pkcol ON pkcol.attrelid = pkc.oid ");
        sqlBuilder.append("JOIN pg_class fkc ON fkc.oid = fkcnstr.conrelid ");
        sqlBuilder.append("JOIN pg_namespace  fkns ON fkns.oid = fkc.relnamespace ");
        sqlBuilder.append("JOIN pg_attribute  fkcol ON fkcol.attrelid = fkc.oid ");
        // Pairs a referencing column with a referenced column only when the padded referencing
        // attnum starts at offset key_pos in the padded conkey and the padded referenced attnum
        // starts at that same offset in the padded confkey. The series limits these offsets to 1
        // through 32.
        sqlBuilder.append("JOIN pg_catalog.generate_series(1, 32) key_pos ON ");
        sqlBuilder.append("     strpos(rpad(lpad(array_to_String(fkcnstr.conkey, \' \'),length(array_to_String(fkcnstr.conkey, \' \'))+1),length(array_to_String(fkcnstr.conkey, \' \'))+2), rpad(lpad(fkcol.attnum::text,length(fkcol.attnum::text)+1),length(fkcol.attnum::text)+2))=key_pos ");
        sqlBuilder.append(" AND strpos(rpad(lpad(array_to_String(fkcnstr.confkey, \' \'),length(array_to_String(fkcnstr.confkey, \' \'))+1),length(array_to_String(fkcnstr.confkey, \' \'))+2), rpad(lpad(pkcol.attnum::text,length(pkcol.attnum::text)+1),length(pkcol.attnum::text)+2))=key_pos ");
        // Finds the primary or unique constraint on the referenced table that uses the same index
        // as the foreign key; its name becomes pkname.
        sqlBuilder.append(" JOIN pg_constraint pkcnstr ON pkcnstr.conrelid = pkc.oid AND pkcnstr.contype IN ('p', 'u') AND pkcnstr.conindid = fkcnstr.conindid ");
        // A LEFT JOIN, so a key without a matching referential_constraints row is still returned,
        // with null update and delete rules.
        sqlBuilder.append(" LEFT JOIN information_schema.referential_constraints rc ON rc.constraint_catalog = current_database() AND rc.constraint_schema = fkns.nspname AND rc.constraint_name = fkcnstr.conname ");
        sqlBuilder.append("WHERE pkc.relkind IN (\'r\', \'f\') AND fkc.relkind IN (\'r\', \'p\', \'f\') ");
        sqlBuilder.append(" AND (");
        sqlBuilder = appendSchemaFilter(sqlBuilder, "pkns.nspname", connection.getBrowsableSchemas());
        sqlBuilder.append(") AND (");
        sqlBuilder = appendSchemaFilter(sqlBuilder, "fkns.nspname", connection.getBrowsableSchemas());
        sqlBuilder.append(") ");
        // A null or empty schema name adds no schema condition.
        if (!StringUtil.isNullOrEmpty(schemaName)) {
            sqlBuilder.append(" AND ");
            appendEquals(sqlBuilder, foreign ? "fkns.nspname" : "pkns.nspname", schemaName, "");
        }
        String[] ignoredSchemas = connection.getIgnoredSchemas();
        if (ignoredSchemas != null) {
            sqlBuilder.append(" AND ");
            appendNspnameIn(sqlBuilder, "pkns.", ignoredSchemas, true);
            sqlBuilder.append(" AND ");
            appendNspnameIn(sqlBuilder, "fkns.", ignoredSchemas, true);
        }
        String[] browsableSchemas = connection.getBrowsableSchemas();
        if (browsableSchemas != null) {
            sqlBuilder.append(" AND ");
            appendNspnameIn(sqlBuilder, "pkns.", browsableSchemas, false);
            sqlBuilder.append(" AND ");
            appendNspnameIn(sqlBuilder, "fkns.", browsableSchemas, false);
        }
        // Given a table name, only that table is matched on the chosen side. Without one, a
        // non-empty allowed-schema list adds table privilege conditions for both the referenced
        // and the referencing table.
        if (!StringUtil.isNullOrEmpty(tableName)) {
            sqlBuilder.append(" AND ");
            appendEquals(sqlBuilder, foreign ? "fkc.relname" : "pkc.relname", tableName, "");
        } else {
            String[] allowedSchemas = connection.getAllowedSchemas();
            if (allowedSchemas != null && allowedSchemas.length > 0) {
                appendTablePrivileges(sqlBuilder, "pkc.oid", allowedSchemas);
                appendTablePrivileges(sqlBuilder, "fkc.oid", allowedSchemas);
            }
        }
        // Column 11 is the computed key position, so the columns of each constraint come out in
        // key order.
        sqlBuilder.append(") fk ORDER BY pkschema, pktable, fkname, 11");
        return sqlBuilder.toString();
    }

    public ForeignKeyInfo[] getForeignKeys() throws Exception {
        this.setMaxRows(-0x1);
        ResultBuilder resultBuilder = new ResultBuilder();

        while (this.next()) {
            String catalogName = (String) this.getValue(0);
            String primarySchema = (String) this.getValue(0x1);
            String primaryTable = (String) this.getValue(0x2);
            String primaryColumn = (String) this.getValue(0x3);
            String foreignSchema = (String) this.getValue(0x4);
            String foreignTable = (String) this.getValue(0x5);
            String foreignColumn = (String) this.getValue(0x6);
            String foreignKeyName = (String) this.getValue(0x7);
            String primaryKeyName = (String) this.getValue(0x8);
            // The fallbacks passed here are 0 for deferrability and 1 for key position; the values
            // are read through their string form.
            int deff = parseIntOrNull(String.valueOf(this.getValue(0x9)), 0x0);
            int key_pos = parseIntOrNull(String.valueOf(this.getValue(0xa)), 0x1);
            String update_rule = (String) this.getValue(0xb);
            String delete_rule = (String) this.getValue(0xc);
            // Stays null unless update_rule is present. Otherwise it holds four strings in order:
            // "UpdateRule", its code, "DeleteRule", its code. The codes are NO ACTION 3, RESTRICT
            // 1, CASCADE 0, SET NULL 2 and SET DEFAULT 4.
            List ruleList = null;

            if (update_rule != null) {
                ruleList = new ArrayList();
                ruleList.add("UpdateRule");
                if (StringUtil.areEqual(update_rule, "NO ACTION")) {
                    ruleList.add(String.valueOf(0x3));
                } else if (StringUtil.areEqual(update_rule, "RESTRICT")) {
                    ruleList.add(String.valueOf(0x1));
                } else if (StringUtil.areEqual(update_rule, "CASCADE")) {
                    ruleList.add(String.valueOf(0x0));
                } else if (StringUtil.areEqual(update_rule, "SET NULL")) {
                    ruleList.add(String.valueOf(0x2));
                } else if (StringUtil.areEqual(update_rule, "SET DEFAULT")) {
                    ruleList.add(String.valueOf(0x4));
                } else {
                    // Any other rule text gets the same code as NO ACTION.
                    ruleList.add(String.valueOf(0x3));
                }

                ruleList.add("DeleteRule");
                if (StringUtil.areEqual(delete_rule, "NO ACTION")) {
                    ruleList.add(String.valueOf(0x3));
                } else if (StringUtil.areEqual(delete_rule, "RESTRICT")) {
                    ruleList.add(String.valueOf(0x1));
                } else if (StringUtil.areEqual(delete_rule, "CASCADE")) {
                    ruleList.add(String.valueOf(0x0));
                } else if (StringUtil.areEqual(delete_rule, "SET NULL")) {
                    ruleList.add(String.valueOf(0x2));
                } else if (StringUtil.areEqual(delete_rule, "SET DEFAULT")) {
                    ruleList.add(String.valueOf(0x4));
                } else {
                    ruleList.add(String.valueOf(0x3));
                }
            }

            // The single current_database() value serves as the catalog of both the referenced and
            // the referencing side, and the key position is narrowed to a short.
            resultBuilder.add(new ForeignKeyInfo((short) key_pos, catalogName, primarySchema, primaryTable, primaryColumn, catalogName, foreignSchema, foreignTable, foreignColumn, primaryKeyName, foreignKeyName, deff, ruleList));
        }

        return resultBuilder.toArray();
    }

    /**
     * isExported becomes buildSql's foreign flag; when true, the schema and table filters apply to
     * the referencing table.
     */
    public ForeignKeysQuery(String schemaName, String tableName, boolean isExported, PgConnection2 connection) throws Exception {
        super(buildSql(connection, schemaName, tableName, isExported), connection);
    }
}
