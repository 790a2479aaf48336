/*
 * Keeps local view definitions in a file named by the view source and rewrites that file to
 * create, alter or drop a view. Definitions are loaded lazily into the parallel viewNames and
 * viewDefinitions arrays inherited from LocalViewStore. applyChange checks the requested change
 * against those arrays and writes the whole file again. It then clears the cached arrays so the
 * next loadMetadata call reads the new file. getOrCreate keeps one instance per connection
 * instance registry.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Local views kept in a view source, with support for creating, altering and dropping them.
 */
class LocalViewManager extends LocalViewStore implements Clearable {
    /** Current view source name. */
    private String viewName;
    /** Result of {@link StringUtils#hasText} for the view source name. */
    private boolean emptyName;

    /**
     * Get {@link LocalViewManager} for current driver connection.
     * @param dbConn driver parameters
     * @param viewString current view
     * @return is an instance of {@link LocalViewManager}
     */
    public static LocalViewManager getOrCreate(ConnectionProperties dbConn, String viewString) {
        // The first call for a registry creates and stores the instance. Later calls return that
        // instance and ignore their viewString argument.
        InstanceRegistry genericManager = dbConn.getInstanceRegistry();
        LocalViewManager result = (LocalViewManager) genericManager.get("JSONViewsInstance");
        if (result != null) {
            return result;
        } else {
            result = new LocalViewManager(dbConn, viewString);
            genericManager.put("JSONViewsInstance", result);
            return result;
        }
    }

    /**
     * LocalViewManager constructor.
     * @param dbConn driver parameters
     * @param viewString current view
     */
    public LocalViewManager(ConnectionProperties dbConn, String viewString) {
        super(dbConn);
        viewName = viewString;
        if (StringUtils.hasText(viewString)) {
            emptyName = true;
        } else {
            emptyName = false;
        }
    }

    @Override
    public boolean isEmptyName() {
        return emptyName;
    }

    @Override
    protected void loadMetadata() throws Exception {
        // A null viewNames means the views were never loaded or were cleared after a change. Once
        // loaded, the arrays are reused until clearCache runs.
        if (viewNames == null) {
            if (StringUtils.hasText(viewName)) {
                ViewFileReader viewReader = new ViewFileReader(viewName, connection.getEncoding());
                try {
                    viewReader.open();
                } catch (Exception e) {
                    // Open failures are rethrown as a metadata-category error that carries the
                    // original exception as its cause.
                    throw ErrorFactory.createWithCause(new ErrorMessage(ProtocolCategory.METADATA, 0, StringUtils.messageOf(e)), e);
                }
                List<String> fieldList = new ArrayList<String>();
                List<String> typeList = new ArrayList<String>();
                // Names and definitions are appended in step, so index i in both arrays describes
                // the same view.
                while (viewReader.next()) {
                    fieldList.add(viewReader.getName());
                    typeList.add(viewReader.getDefinition());
                }
                viewNames = fieldList.toArray(new String[0]);
                viewDefinitions = typeList.toArray(new String[0]);
                parseViews();
            } else {
                // With no view source name nothing is read and both lists are empty, so an ALTER
                // or DROP reports that the view does not exist.
                viewNames = new String[0];
                viewDefinitions = new String[0];
            }
        }
    }

    @Override
    protected boolean applyChange(int type, String table, Node node) throws Exception {
        // Makes sure the arrays reflect the file before the view is looked up, since a previous
        // change cleared them.
        loadMetadata();

        int fieldNo = indexOfView(table);
        // 0 = create, 1 = alter, 2 = drop
        if(type == 0) {
            if(fieldNo != -1) {
                throw ErrorBuilder.build(ProtocolCategory.CORE, "CREATE LOCAL VIEW failed. The local view already exists. View: {0}", new Object[] {
                        table
                });
            }
        }
        else if(type == 1) {
            if (fieldNo == -1) {
                throw ErrorBuilder.build(ProtocolCategory.CORE, "ALTER LOCAL VIEW failed. The local view does not exist. View: {0}", new Object[] {
                        table
                });
            }
        }
        else if(type == 2) {
            if (fieldNo == -1) {
                throw ErrorBuilder.build(ProtocolCategory.CORE, "DROP LOCAL VIEW failed. The local view does not exist. View: {0}", new Object[] {
                        table
                });
            }
        }

        ViewFileWriter editor = null;
        try {
            String query = null;
            if (node != null) {
                // A null node leaves query null; a drop never writes the query.
                query = SqlWriter.getInstance().write(node);
            }

            editor = new ViewFileWriter(viewName, connection.getEncoding());
            editor.open();
            // The file is rewritten from scratch. Every other view is copied in its old order, and
            // the matched view is replaced by the new query for an alter or left out for a drop.
            // For example, dropping the second of three views writes only the first and third.
            for (int i = 0; i < viewNames.length; i++) {
                if (fieldNo == i) {
                    if(type == 0) {
                        continue;
                    } else if(type == 2) {
                        continue;
                    } else if (type == 1) {
                        editor.write(viewNames[i], query);
                    }
                } else {
                    editor.write(viewNames[i], viewDefinitions[i]);
                }
            }

            // A new view is appended after all existing ones.
            if (type == 0) {
                editor.write(table, query);
            }
        } finally {
            // Closing in finally releases the writer even when opening or writing fails.
            if (editor != null) {
                editor.close();
            }
        }

        // Dropping the cached arrays, viewColumns included, forces the next access to reload the
        // file just written.
        clearCache();
        return true;
    }

    /**
     * Return the index of table name.
     * @param table name of the view
     * @return index of the view
     */
    private int indexOfView(String table) {
        // Returns the first position that StringUtils.equalNames matches, or -1 when the view is
        // absent or nothing is loaded.
        if(viewNames != null) {
            for(int i = 0; i < viewNames.length; i++) {
                if (StringUtils.equalNames(table, viewNames[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Clear cache.
     */
    private void clearCache() {
        viewNames = null;
        viewDefinitions = null;
        viewColumns = null;
    }
}
