package ValdeRo;

import java.sql.Types;

/**
 * Writes the type of a column as MySQL names it in its information_schema (the DTD_IDENTIFIER of
 * a routine's parameter): varchar(20), decimal(10,2), int, datetime...
 */
final class DataTypeFormatter
{
    private DataTypeFormatter()
    {
    }

    /**
     * Returns the MySQL type of a column.
     *
     * @param jdbcType the java.sql.Types code
     * @param length the length of a character or binary type
     * @param precision the precision of a numeric type
     * @param scale the scale of a numeric type
     * @param withSize whether the length, or the precision and scale, follow the name
     */
    public static String format(int jdbcType, int length, int precision, int scale, boolean withSize)
    {
        switch (jdbcType)
        {
            case Types.CHAR:
            case Types.NCHAR:
                return sized("char", length, withSize);
            case Types.VARCHAR:
            case Types.NVARCHAR:
                return sized("varchar", length, withSize);
            case Types.LONGVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
            case Types.NCLOB:
                return "longtext";
            case Types.BINARY:
                return sized("binary", length, withSize);
            case Types.VARBINARY:
                return sized("varbinary", length, withSize);
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "longblob";
            case Types.BIT:
            case Types.BOOLEAN:
                return "tinyint(1)";
            case Types.TINYINT:
                return "tinyint";
            case Types.SMALLINT:
                return "smallint";
            case Types.INTEGER:
                return "int";
            case Types.BIGINT:
                return "bigint";
            case Types.REAL:
            case Types.FLOAT:
                return "float";
            case Types.DOUBLE:
                return "double";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return withSize && precision > 0 ? "decimal(" + precision + "," + Math.max(scale, 0) + ")" : "decimal";
            case Types.DATE:
                return "date";
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:
                return "time";
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "datetime";
            default:
                return sized("varchar", length, withSize);
        }
    }

    private static String sized(String name, int length, boolean withSize)
    {
        return withSize && length > 0 ? name + "(" + length + ")" : name;
    }
}
