package ValdeRo;

/**
 * A handler of the MySQL front end's SHOW statements: it answers for a session, from the
 * session's catalog and in its current database.
 */
abstract class ShowHandler
{
    /** The catalog of the session: its tables, views and columns, and the queries it runs. */
    protected CatalogConnection catalog;

    /** The session's current database. */
    protected String database;

    /**
     * Sets the catalog and the current database of the session the handler answers for.
     */
    public void setSession(CatalogConnection catalog, String database)
    {
        this.catalog = catalog;
        this.database = database;
    }
}
