/*
 * Wraps a Session as a session token with type name "TX" and level 5; its name comes from the
 * session, and both getConnection and getSession return that same session.
 */
package ValdeRo;

class TransactionToken extends SessionToken {

    private Session connection;

    public TransactionToken(Session connection) {
        this.connection = connection;
    }

    @Override
    public String getTypeName() {
        return "TX";
    }

    @Override
    public String getName() {
        return connection.getName();
    }

    @Override
    public int getLevel() {
        return 5;
    }

    @Override
    public Session getConnection() {
        return connection;
    }

    @Override
    public Session getSession() {
        return connection;
    }
}
