package ValdeRo;

import java.util.List;

/**
 * A sql tree rewriter that replaces table names in place. 
 */
class TreeRewriter extends BaseTreeRewriter
{
    /**
     * Rewriter rules that need to be applied on the table names. 
     */
    private List<RewriteRule> rules;

    /**
     * Was the sql statement changed. 
     */
    private boolean changed = false;
    
    /**
     * Should only report the list of tables that would be affected by the rewriter 
     * rules but do not actually apply the rules. 
     */
    private boolean reportOnly = false;
    
    /**
     * In report-only mode, set to whether the statement would have been changed
     * when the last table name was visited.
     */
    private boolean rootChanged = false;
    
    /**
     * True if the rewrite rules are applied to existing tables else false. 
     * Passed to each rule when it is applied.
     */
    private boolean keepExisting = false;
    


    /**
     * Create a rewriter with no table rules, for the subclasses that rewrite nodes only.
     */
    public TreeRewriter() {
        this(false, false);
        this.rules = new java.util.ArrayList<RewriteRule>();
    }

    /**
     * Create a new instance of the tree rewriter; the rules are supplied to applyRules.
     */    
    public TreeRewriter(boolean reportOnly, boolean keepExisting) {
        this.reportOnly = reportOnly;
        this.keepExisting = keepExisting;
    }

    /**
     * Rewrite the given SQL tree. Returns true if anything has changed as a 
     * result of the rewrites.
     *
     * @param rules the rules to be applied to the tree
     * @param query the ast to run the rewriter on
     * @return true if the rewriter changed any of the nodes and false otherwise.
     */
    public boolean applyRules(List<RewriteRule> rules, SqlQuery query) throws Exception {
        this.rules = rules;
        this.changed = false;
        
        visit(query);
        
        return this.changed;
    }
    
    /**
     * Returns true if, in report-only mode, the rules would have changed the statement.
     */
    public boolean wasChanged() {
        return this.rootChanged;
    }
    
    

	@Override
	protected TableName visitTableName(TableName node) throws Exception {
        if (node.isVariable() || node.isTemporary()) {
			return super.visitTableName(node);
        }
        
        TableName newNode = node;

        for (RewriteRule rule : this.rules) {
            newNode = rule.apply(newNode, this.keepExisting);
        }

        // check if any rule changed the table name
        if (newNode != node) {
            this.changed = true;
        }

        // rewrite the clause attached to the table name as well
        if (node.hasClause()) {
            QueryClause oldWhereClause = node.getClause();
            QueryClause newWhereClause = visitClause(oldWhereClause);
            if (oldWhereClause != newWhereClause) {
                this.changed = true;
                newNode = TableName.builder(newNode.getServer(), 
                        newNode.getDatabase(), newNode.getSchema()).name(
                                newNode.getName()).clause(
                                        newWhereClause).alias(
                                                newNode.getAlias()).hints(
                                                        newNode.getHints()).columns(
                                                                newNode.getColumns()).startPosition(
                                                                        newNode.getStartPosition()).endPosition(newNode.getEndPosition()).build();
            }
        }
        if (reportOnly) {
            this.rootChanged = this.changed;
            return node;
        } else {
            return newNode;
        }
	}

    /**
     * Walks an expression through {@link #rewriteExpr}, the step the subclasses override.
     */
    @Override
    protected Expression rewriteExpression(Expression expression) throws Exception {
        return rewriteExpr(expression);
    }

    /**
     * Rewrites an expression: an aliased operator column goes to {@link #rewriteAlias}, a
     * function call to {@link #rewriteCall}, the others are walked as the base rewriter does.
     *
     * @param expression the expression
     * @return the expression that replaces it (the same one if nothing changes)
     * @throws Exception if a rewrite fails
     */
    protected Expression rewriteExpr(Expression expression) throws Exception {
        if (expression instanceof AliasedOperator) {
            return rewriteAlias((AliasedOperator) expression);
        }
        if (expression instanceof FunctionCall) {
            return rewriteCall((FunctionCall) expression);
        }
        return super.rewriteExpression(expression);
    }

    /**
     * Rewrites a projection column made of an operator expression with an alias: its
     * expression is rewritten, and the column is made anew if it changed.
     *
     * @param aliased the column
     * @return the column that replaces it (the same one if nothing changes)
     * @throws Exception if a rewrite fails
     */
    protected Node rewriteAlias(AliasedOperator aliased) throws Exception {
        Expression operand = aliased.getOperand();
        Expression rewritten = operand == null ? null : rewriteExpr(operand);
        return rewritten == operand ? aliased : new AliasedOperator(aliased.getAlias(), rewritten);
    }

    /**
     * Rewrites a function call as a node of the tree ({@link #rewriteNode}).
     *
     * @param call the call
     * @return the node that replaces it (the same one if nothing changes)
     * @throws Exception if a rewrite fails
     */
    protected Node rewriteCall(FunctionCall call) throws Exception {
        return rewriteNode(call);
    }

    /**
     * Applies the rules to the table of a reference node. If the rewritten table is
     * temporary, a new node holding only the table name is returned.
     */
    @Override
    protected Node visitNode(Node node) throws Exception {
        if (node instanceof ReferenceNode) {
        	TableName tn = null;
        	if(node.getTableName() == null) {
        		tn = scope.getCurrentTable();
        	} else {
        		tn = node.getTableName();
        	}
            if (tn != null) {
                TableName newTableName = tn;
                TableName oldTableName = tn;
                for (RewriteRule rule : this.rules) {
                    newTableName = rule.apply(newTableName, this.keepExisting);
                }
                // if the table name changed then we create a new reference node using the table name
                if (oldTableName != newTableName) {
                    if (newTableName.isTemporary()) {
                        this.changed = true;
                        if (reportOnly) {
                            this.rootChanged = true;
                            return super.visitNode(node);
                        }
                        TableName tName = TableName.named(newTableName.getName()).build();
                        if (node instanceof NullLiteral) {
                            return new NullLiteral(tName);
                        } else {
	                        return new ReferenceNode(tName,
	                                node.getText(), 
	                                node.getValue(), node.getQualifier(), node.isComplete());
                        }
                    }
                }
            }
        }
        return super.visitNode(node);
    }
}
