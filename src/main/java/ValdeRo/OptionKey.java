package ValdeRo;

/**
 * Names the optional rewrite and check steps that the query engine runs on a
 * statement. Each step (a {@code CommandTask}) is built with its key, and an
 * {@link OptionSet} tells which of them are switched on.
 */
public enum OptionKey
{
    /** Gives names to the anonymous derived tables and columns. */
    AnonymousAlias,
    /** Adds the name of a nested query's table to its columns. */
    AppendNestedQueryTableName,
    /** Combines the criteria of the same column into one. */
    CombineCriteria,
    /** Rewrites ANY/SOME/ALL comparisons. */
    ComparisonQuantifier,
    /** Moves the criteria of a join into the WHERE clause. */
    CriteriaInJoin,
    /** Rewrites the criteria that hold NOT. */
    CriteriaWithNot,
    /** Rewrites the criteria that hold a sub-query. */
    CriteriaWithSubQuery,
    /** Rewrites SELECT DISTINCT. */
    Distinct,
    /** Rewrites IS [NOT] DISTINCT FROM. */
    DistinctFrom,
    /** Rewrites the inner joins on equality. */
    EquiInnerJoin,
    /** Expands SELECT * into the table's columns. */
    ExpandAsterisk,
    /** Makes the aliases of a statement unique. */
    FixUniqueAlias,
    /** Drops the IS NULL checks on key columns, which can not be null. */
    MinimizeIsnullKeyColumn,
    /** Rewrites the nested joins. */
    NestedJoin,
    /** Turns OFFSET into a form the source accepts. */
    OffsetNormalizer,
    /** Rewrites the arithmetic and string operations. */
    OperationExpression,
    /** Drops the catalog qualifier from the column names. */
    RemoveCatalogColumnQualifier,
    /** Drops DISTINCT where the selected columns are unique already. */
    RemoveDistinctIfColumnUnique,
    /** Replaces the aliases of the projection by their expressions. */
    ReplaceAliasInProjection,
    /** Replaces a chain of OR equalities on one column by IN (...). */
    ReplaceOrLogicalOperatorWithInClause,
    /** Resolves the names of tables and columns. */
    ResolveObjectNames,
    /** Rewrites ORDER BY on string expressions. */
    StrExprOrderBy,
    /** Rewrites the operators that Tableau sends. */
    TableauOperator,
    /** Turns LIKE without wildcards into an equality. */
    TransformLikeToEquals,
    /** Turns MAX(column) into ORDER BY column DESC with a limit of one row. */
    TransformMaxFunction,
    /** Turns MIN(column) into ORDER BY column ASC with a limit of one row. */
    TransformMinFunction,
    /** Resolves the aliases that a formula gives its columns. */
    FormulaAlias
}
