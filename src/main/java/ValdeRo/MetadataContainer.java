package ValdeRo;

/**
 * Container for table and procedure items.
 */
public final class MetadataContainer {
    /** Items in the container. */
    private NodeList<TableItem> tableItems;
    private NodeList<Expression> procedureItems;
    private CatalogInfo catalog;

    /**
     * Initialize the container with the items to be contained.
     *
     * @param procedures procedures to be contained in container.
     * @param tables     tables to be contained in container.
     * @param catalog    catalog info.
     */
    public MetadataContainer(Expression[] procedures, TableItem[] tables, CatalogInfo catalog) {
        this.tableItems = new NodeList<TableItem>();
        this.procedureItems = new NodeList<Expression>();

        for (TableItem item : tables) {
            this.tableItems.add(item);
        }
        for (Expression item : procedures) {
            this.procedureItems.add(item);
        }
        this.catalog = catalog;
    }

    /**
     * Returns the table items.
     */
    public NodeList<TableItem> getTableItems() {
        return tableItems;
    }

    /**
     * Returns the procedure items.
     */
    public NodeList<Expression> getProcedureItems() {
        return procedureItems;
    }

    /**
     * Gets catalog info.
     */
    public CatalogInfo getCatalog() {
        return catalog;
    }
}
