/*
 * A Query configured with a DefaultEscaper and the Oracle settings from ColumnMetadata;
 * newInstance and clone both return a fresh instance, so clone copies no state.
 */
package ValdeRo;

class OracleDialect2 extends Query
{
    public OracleDialect2()
    {
        super(new DefaultEscaper());
        configure(ColumnMetadata.ORACLE.getSettings());
    }

    @Override
    public String getName()
    {
        return "Oracle";
    }

    @Override
    public Query newInstance()
    {
        return new OracleDialect2();
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        return newInstance();
    }

}
