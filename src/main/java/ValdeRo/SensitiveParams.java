package ValdeRo;

abstract class SensitiveParams
{
    /**
     * Defines the security parameter names.
     */
    public static final String[] SECURITY_PARAM_NAMES =
    {
        "password", "oauthverifier", "SecurityToken"
    };

    /**
     * The owning node.
     */
    protected QueryNode owner;

    /**
     * Sets the owning node.
     * @param parent The owning node.
     */
    public void setOwner(QueryNode parent)
    {
        this.owner = parent;
    }

    /**
     * Sets the owning statement, as a dialect passes it (see MysqlTextVisitor.statementToString).
     * @param parent The owning statement; one that is no node leaves no owner.
     */
    public void setOwner(ColumnDefault parent)
    {
        this.owner = parent instanceof QueryNode ? (QueryNode)parent : null;
    }
}
