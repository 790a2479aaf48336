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
}
