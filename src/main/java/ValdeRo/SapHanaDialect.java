/*
 * SAP HANA variant of the JDBC dialect: it returns an empty schema query and validates a table by
 * reading its columns and then running a plain SELECT against it. During bulk schema retrieval,
 * resolveTable validates the entered table first and then calls the base resolution with bulk mode
 * off.
 */
package ValdeRo;

public class SapHanaDialect extends JdbcDialect {
    public SapHanaDialect(NormalizationOptions opts) {
        super(opts);
    }

    @Override
	public String getDialectName() {
        return "SAPHana";
    }

    /**
     * Matches either the dialect name or the driver class name, ignoring case; null or empty names
     * never match.
     */
    public static boolean isSapHanaDriver(String driverName) {
        return !StringUtils.isNullOrEmpty(driverName)
            && (StringUtils.equalsIgnoreCase(driverName, "SAPHana")
                || StringUtils.equalsIgnoreCase(driverName, "cdata.jdbc.saphana.SAPHANADriver"));
    }

    @Override
	public String getSchemaQuery(boolean samplingEnabled) throws Exception {
        return "";
    }

    @Override
	public void checkTable(TableName tableName, boolean bulkGetSchema) throws Exception {
        boolean isValid = false;
        try {
            // Any exception from the column lookup is ignored, so the table simply counts as
            // invalid and no query is run.
            ColumnInfo[] cols = getColumns(tableName.getCatalog(), tableName.getSchema(), tableName.getTableName(), (String) null);
            if (cols != null && cols.length > 0) {
                isValid = true;
            }
        } catch (Exception ex) {
        }

        // only query tables whose columns could be read
        if (isValid) {
            SelectStatement select = new SelectStatement(null);
            select.addTable(tableName);

            Query writer = Query.create();
            writer.write(select);
            // The generated SELECT text is parsed and executed; failures from this call are not
            // caught here and reach the caller.
            ConnectionContext context = new ConnectionContext(QueryText.parse(writer.getText()), 1);
            execute(context, null, 0);
        }
    }

    @Override
	public TableName resolveTable(
            TableName defaultTableName,
            TableName enteredTableName,
            boolean bulkGetSchema,
            CacheOptions cacheOptions)
            throws Exception {
        if (bulkGetSchema) {
            checkTable(enteredTableName, true);
        }
        return super.resolveTable(defaultTableName, enteredTableName, false, cacheOptions);
    }
}
