/*
 * Base for fragments that append SQL for a query to a given builder.
 */
package ValdeRo;

abstract class SqlFragment {

    public abstract StringBuilder appendSql(
        StringBuilder sqlBuilder,
        Query query,
        ColumnDefinitions<Expression> columnInfo,
        String tableAlias
    ) throws Exception;

}
