/*
 * Base class that dialects extend by overriding only the hooks they need, since no method is
 * abstract. Parse hooks read a TokenStream and build nodes or expressions. Format hooks turn
 * nodes, names and lists into SQL text. Option hooks supply defaults such as reserved words and a
 * metadata context. The static convertStatement is not a hook and works the same for every
 * dialect.
 */
package ValdeRo;

/**
 * Dialect hooks for parsing and formatting; the defaults return null or pass the given value through.
 */
public abstract class SqlEscaper {
    public QueryNode createStatementNode(TokenStream tokens) throws Exception {
        return null;
    }

    public Expression visitExpression(TokenStream tokens) throws Exception {
        return null;
    }

    /**
     * Unlike finishExpression, which returns null by default, this returns its input, so an
     * unchanged default keeps the caller's expression.
     */
    public Expression rewriteExpression(Expression expression, TokenStream tokens) throws Exception {
        return expression;
    }

    public Expression finishExpression(TokenStream tokens, Expression expression) throws Exception {
        return null;
    }

    public String statementToString(QueryNode qualifiedName) throws Exception {
        return null;
    }

    public String expressionToString(Expression qualifiedName) throws Exception {
        return null;
    }

    public String nameOfSource(TokenStream tokens) throws Exception {
        return null;
    }

    public String tableRefToString(TableName qualifiedName) throws Exception {
        return null;
    }

    public String aliasToString(AliasNode qualifiedName) throws Exception {
        return null;
    }

    public String clauseToString(ClauseNode qualifiedName) throws Exception {
        return null;
    }

    public String tableRefName(TableName qualifiedName) throws Exception {
        return null;
    }

    public String columnToString(Token qualifiedName) throws Exception {
        return null;
    }

    /**
     * Defaults to {@link #columnToString(Token)}.
     */
    public String qualifiedColumnToString(TokenStream tokens, Token qualifiedName) throws Exception {
        // A subclass that overrides only columnToString changes this method as well.
        return columnToString(qualifiedName);
    }

    public String columnName(Token qualifiedName) throws Exception {
        return null;
    }

    public String binaryExpressionToString(Expression qualifiedName, Expression table) throws Exception {
        return null;
    }

    public String selectToString(Node qualifiedName) throws Exception {
        return null;
    }

    public AbstractMarker2 visitJoinType(TokenStream qualifiedName) throws Exception {
        return null;
    }

    public String joinTypeToString(AbstractMarker2 joinType) throws Exception {
        return null;
    }

    public ColumnType visitTarget(TokenStream qualifiedName) throws Exception {
        return null;
    }

    public String targetToString(ColumnType qualifiedName) throws Exception {
        return null;
    }

    public String targetToStringWithAlias(ColumnType qualifiedName, String as, String alias) throws Exception {
        return null;
    }

    public String formatQualifiedName(String database, String schema, String table) throws Exception {
        return null;
    }

    public String listToString(ColumnDefinitions<ColumnType> qualifiedName) throws Exception {
        return null;
    }

    public Expression visitCondition(TokenStream qualifiedName) throws Exception {
        return null;
    }

    public String conditionToString(Expression qualifiedName) throws Exception {
        return null;
    }

    public ColumnMetadata createContext() {
        return null;
    }

    /**
     * The only non-null default among the option hooks.
     */
    public SqlOption defaultOption() {
        return SqlOption.DEFAULT;
    }

    public String quoteIdentifier(String qualifiedName) throws Exception {
        return null;
    }

    public String comparisonToString(BetweenPredicate qualifiedName) throws Exception {
        return null;
    }

    /**
     * Returns null rather than an empty array, so code that iterates the result directly needs a
     * null check.
     */
    public String[] reservedWords() {
        return null;
    }

    public TableName visitTableRef(TokenStream qualifiedName) throws Exception {
        return null;
    }

    /**
     * Passes the table through, while afterTableRef below returns null by default; a subclass
     * should not expect both to behave alike.
     */
    public TableName rewriteTableRef(SelectNode select, TokenStream qualifiedName, TableName table) throws Exception {
        return table;
    }

    public AbstractStatement buildComparison(TokenStream tokens, Expression qualifiedName, ComparisonOperator table, QueryNode identifier) throws Exception {
        return null;
    }

    public String statementName(QueryNode qualifiedName) {
        return null;
    }

    public String subqueryToString(TypedLiteral qualifiedName) {
        return null;
    }

    /**
     * Parses nothing and leaves the node unchanged.
     */
    public void visitSelect(TokenStream qualifiedName, Node identifier) throws Exception {
        // Default implementation does nothing
    }

    public TableName afterTableRef(TableName table, SelectNode qualifiedName, TokenStream tokens) throws Exception {
        return null;
    }

    public String aliasForTableRef(AliasNode alias, TableName table) throws Exception {
        return null;
    }

    /**
     * Static, so subclasses cannot override it; conversion always goes to StatementConverter
     * whatever the dialect.
     */
    public static Expression convertStatement(TokenStream tokens, QueryNode statement) throws Exception {
        return StatementConverter.toExpression(tokens, statement);
    }
}
