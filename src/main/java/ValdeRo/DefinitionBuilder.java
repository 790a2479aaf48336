package ValdeRo;

import java.sql.DatabaseMetaData;

/**
 * Writes the definition of a procedure as MySQL's information_schema.ROUTINES shows it:
 * CREATE PROCEDURE name(IN a int, OUT b varchar(20)), from its name and the columns of its
 * parameters (as ProcedureColumnsCursor reads them: the name in getRemarks(), the kind of
 * parameter in getSize(), the type, length, precision and scale in getDecimalDigits(),
 * getRadix(), getNullable() and getOrdinalPosition()).
 */
class DefinitionBuilder
{
    private String name;
    private ColumnDescriptor[] columns = new ColumnDescriptor[0];

    public void setName(String name)
    {
        this.name = name;
    }

    public void setColumns(ColumnDescriptor[] columns)
    {
        this.columns = columns == null ? new ColumnDescriptor[0] : columns;
    }

    /** Returns the definition of the procedure; the result columns are not parameters and are left out. */
    public String build()
    {
        StringBuilder sql = new StringBuilder("CREATE PROCEDURE ").append(name).append('(');
        boolean first = true;
        for (ColumnDescriptor d : columns)
        {
            String mode = d.getSize() == DatabaseMetaData.procedureColumnIn ? "IN"
                    : d.getSize() == DatabaseMetaData.procedureColumnOut ? "OUT"
                    : d.getSize() == DatabaseMetaData.procedureColumnInOut ? "INOUT" : null;
            if (mode == null)
            {
                continue;
            }
            sql.append(first ? "" : ", ").append(mode).append(' ').append(d.getRemarks()).append(' ')
                    .append(DataTypeFormatter.format(d.getDecimalDigits(), d.getRadix(), d.getNullable(), d.getOrdinalPosition(), true));
            first = false;
        }
        return sql.append(')').toString();
    }
}
