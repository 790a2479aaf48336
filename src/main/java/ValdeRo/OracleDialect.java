/*
 * An Oracle dialect that reports no boolean, identity or schema support and stores booleans as 1
 * or 0. It pages queries by wrapping them in a ROWNUM subquery and writes upserts as MERGE
 * statements keyed on chosen columns. The driver class name is kept per instance and carried over
 * by copy.
 */
package ValdeRo;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

class OracleDialect extends BaseDialect
{
    public OracleDialect(String className)
    {
        driverClassName = className;
    }

    public OracleDialect()
    {
        this("oracle.jdbc.OracleDriver");
    }

    private String driverClassName;
    /**
     * One escaper instance is shared by all OracleDialect objects through getEscaper.
     */
    public static final SqlTextVisitor defaultEscaper = new DefaultEscaper();

    @Override
    public SqlTextVisitor getEscaper()
    {
        return defaultEscaper;
    }

    @Override
    public String getParameterMarker()
    {
        return "?";
    }

    @Override
    public boolean supportsPagedQueries()
    {
        return true;
    }

    @Override
    public boolean supportsBooleanType()
    {
        return false;
    }

    @Override
    public boolean supportsIdentityColumns()
    {
        return false;
    }

    @Override
    public boolean supportsSchemas()
    {
        return false;
    }

    @Override
    public Object convertValue(Object value, int dataType)
            throws SQLException
    {
        // Booleans become 1 or 0, in line with mapSqlType turning BOOLEAN into INTEGER; other
        // values go to the base conversion.
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        return super.convertValue(value, dataType);
    }

    @Override
    public int mapSqlType(int sqlType)
    {
        switch (sqlType)
        {
        case Types.BOOLEAN:
            sqlType = Types.INTEGER;
            break;
        }
        return sqlType;
    }

    @Override
    public BaseDialect copy()
    {
        return new OracleDialect(driverClassName);
    }

    @Override
    public String generateQuery(QueryText query)
            throws Exception
    {
        return buildPagedQuery(query, getMetadata(), getEscaper());
    }

    /**
     * Numbers the query's rows with ROWNUM, exposes the number as ROW_NUMBER and filters on it in
     * the outer WHERE. With no range, or with limit and offset both zero or less, the query is
     * rendered unwrapped.
     */
    static String buildPagedQuery(QueryText query, ColumnMetadata metadata, SqlTextVisitor escaper)
            throws Exception
    {
        String ret = null;
        RowLimit range = query.getRange();
        SqlWriter writer = SqlWriter.forEscaper(escaper);
        writer.setMetadata(metadata);
        if (range != null)
        {
            String pattern =
                    "SELECT * FROM ( SELECT \"SQL\".*, ROWNUM \"ROW_NUMBER\" FROM ({0}) \"SQL\" ) WHERE \"ROW_NUMBER\" {1}";
            // With both set, the window runs from offset plus one to offset plus limit. For
            // example, limit 10 with offset 20 gives ROW_NUMBER > 20 and ROW_NUMBER <= 30, which
            // is rows 21 to 30.
            if (range.getLimit() > 0 && range.getOffset() > 0)
            {
                String rownumClause =
                        "> " + range.getOffset() + " and \"ROW_NUMBER\" <= " + (range.getLimit() +
                                range.getOffset());
                ret =
                        StringUtils.format(pattern,
                                new String[] {writer.render(query.getText()), rownumClause});
            }
            else if (range.getLimit() > 0 || range.getOffset() > 0)
            {
                String rownumClause = null;
                // With only an offset, every row after it is kept; offset 5 gives ROW_NUMBER > 5.
                if (range.getOffset() > 0)
                {
                    rownumClause = "> " + range.getOffset();
                    ret =
                            StringUtils.format(pattern,
                                    new String[] {writer.render(query.getText()), rownumClause});
                }
                else
                {
                    // Reached only with a positive limit and no positive offset, so this check
                    // always holds. For example, limit 10 gives ROW_NUMBER <= 10.
                    if (range.getLimit() > 0)
                    {
                        rownumClause = "<= " + range.getLimit();
                        pattern =
                                StringUtils.format(pattern,
                                        new String[] {writer.render(query.getText()), rownumClause});
                    }
                    ret = pattern;
                }
            }
        }
        if (ret == null)
            ret = writer.render(query.getText());
        return ret;
    }

    @Override
    public String getDriverClassName()
    {
        return driverClassName;
    }

    /**
     * Columns whose index appears in ids form the ON condition, the remaining columns form the
     * UPDATE SET list, and every column is inserted from B. For example, columns id and name with
     * ids {0} give ON (A.id=B.id), UPDATE SET A.name=B.name and INSERT (id,name) VALUES
     * (B.id,B.name), with each column name passed through quoteIdentifier.
     */
    @Override
    public String buildMergeStatement(String target, String source,
                                      List<String> writtenCols, int[] ids)
            throws Exception
    {
        StringBuilder onSection = new StringBuilder();
        StringBuilder updateSection = new StringBuilder();
        StringBuilder insertFields = new StringBuilder();
        StringBuilder insertValues = new StringBuilder();
        for (int i = 0; i < writtenCols.size(); i++)
        {
            String col = writtenCols.get(i);
            if (insertFields.length() > 0)
                insertFields.append(",");
            insertFields.append(quoteIdentifier(col));
            boolean isKey = false;
            for (int idsId = 0; idsId < ids.length; idsId++)
            {
                if (ids[idsId] != i)
                    continue;
                isKey = true;
                if (onSection.length() > 0)
                    onSection.append(" AND ");
                onSection.append("A." + quoteIdentifier(col) + "=B." + quoteIdentifier(col));
                break;
            }
            if (!isKey)
            {
                if (updateSection.length() > 0)
                    updateSection.append(",");
                updateSection.append("A." + quoteIdentifier(col) + "=B." + quoteIdentifier(col));
            }
            if (insertValues.length() > 0)
                insertValues.append(",");
            insertValues.append("B." + quoteIdentifier(col));
        }
        StringBuilder mergeBuilder = new StringBuilder();
        // Target and source are inserted as given, without quoteIdentifier.
        mergeBuilder.append("MERGE INTO " + target + " A USING " + source + " B ON (" + onSection.toString() + ")");
        // When every column is a key there is nothing to update, so WHEN MATCHED is left out and
        // matched rows stay untouched.
        if (updateSection.length() > 0)
            mergeBuilder.append(" WHEN MATCHED THEN UPDATE SET " + updateSection.toString());
        mergeBuilder.append(" WHEN NOT MATCHED THEN INSERT (" + insertFields.toString() +
                ") VALUES (" + insertValues.toString() + ")");
        return mergeBuilder.toString();
    }

    @Override
    public String getVersion()
            throws Exception
    {
        return "9.0.0";
    }

    @Override
    public String formatValue(String value)
    {
        // A non-empty value is escaped before it is placed into the dialect's format string; null
        // and empty values are passed to String.format as they are.
        if (!StringUtils.isNullOrEmpty(value))
            value = StringUtils.escape(value);
        return String.format(getFormat(), value);
    }
}
