/*
 * Wraps a statement handle as a releasable resource. Execute prepares the statement and marks it
 * auto-closing and pooled, and release closes it quietly before the base release runs.
 */
package ValdeRo;

public class ResourceWrapper extends AbstractResource {
    private StatementHandle statement;
    private SessionConnection connection;

    public ResourceWrapper(Object connection, Object context) {
        super(context);
        statement = null;
        this.connection = null;
        // A connection of any other type leaves the field null; the statement is built with a null
        // connection either way.
        if (connection instanceof SessionConnection) {
            this.connection = (SessionConnection)connection;
        }
        statement = new StatementHandle(null, context);
    }

    @Override
    public void onRelease(boolean commit) {
        if (statement != null) {
            statement.closeQuietly();
        }
        super.onRelease(commit);
    }

    public void execute()
        throws AsnException
    {
        runInitialization();
    }

    private void runInitialization()
        throws AsnException
    {
        statement.prepare();
        statement.setAutoClose(true);
        statement.setPooled(true);
    }
}
