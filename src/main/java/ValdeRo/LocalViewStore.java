package ValdeRo;

/**
 * The local views of a connection: their names and defining queries, loaded from where the
 * store keeps them (see LocalViewManager, which keeps them in a file) and changed one at a time.
 */
abstract class LocalViewStore implements Clearable {
    /** The connection whose views these are. */
    protected ConnectionProperties connection;
    /** The names of the views, or null until loaded. */
    protected String[] viewNames;
    /** The defining query (SQL text) of each view, in the order of viewNames. */
    protected String[] viewDefinitions;
    /** The defining query of each view, parsed (see parseViews). */
    protected Node[] viewColumns;

    protected LocalViewStore(ConnectionProperties connection) {
        this.connection = connection;
    }

    /** Tells whether the store has a place (a file name) to keep views in. */
    public abstract boolean isEmptyName();

    /** Loads viewNames and viewDefinitions when they are not loaded yet. */
    protected abstract void loadMetadata() throws Exception;

    /**
     * Creates (type 0), alters (1) or drops (2) a view and stores the views.
     *
     * @param type 0 create, 1 alter, 2 drop
     * @param table the name of the view
     * @param node the defining query (null for a drop)
     * @return true when the change was stored
     */
    protected abstract boolean applyChange(int type, String table, Node node) throws Exception;

    /** Parses the defining queries of the loaded views into viewColumns. */
    protected void parseViews() throws Exception {
        viewColumns = new Node[viewDefinitions.length];
        for (int i = 0; i < viewDefinitions.length; i++) {
            viewColumns[i] = (Node) QueryText.parse(viewDefinitions[i]).getStatement();
        }
    }

    /**
     * Returns the defining query of a view (names compare as SQL names do), or null if the store
     * has no such view.
     */
    public String getDefinition(String name) throws Exception {
        loadMetadata();
        for (int i = 0; i < viewNames.length; i++) {
            if (StringUtils.equalNames(name, viewNames[i])) {
                return viewDefinitions[i];
            }
        }
        return null;
    }

    /** Forgets the loaded views: the next use loads them again. */
    @Override
    public void clear() {
        viewNames = null;
        viewDefinitions = null;
        viewColumns = null;
    }
}
