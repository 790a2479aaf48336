/*
 * Builds TableNode objects one at a time. beginItem creates the current node, the add methods fill
 * it, and endItem closes it, stores it in items and clears current. The add methods and endItem
 * need an open item, since current is null before the first beginItem and after every endItem.
 */
package ValdeRo;

import java.util.ArrayList;

/**
 * Helper object used to build nodes.
 */
class TableNodeBuilder {

    private ArrayList<TableNode> items = new ArrayList<>();
    private TableNode current;

    public void beginItem(NodePart expr) {
        current = new TableNode();
        current.begin(expr);
    }

    public void endItem(NodePart expr) {
        current.end(expr);
        items.add(current);
        current = null;
    }

    public void addEntry(NodePart v) {
        current.addEntry(v);
    }

    public void addExpression(NodePart exp) {
        current.addExpression(exp);
    }

    public void addOrder(NodePart ord) {
        current.addOrder(ord);
    }

    public void addLimit(NodePart limit) {
        current.addLimit(limit);
    }

    /**
     * Copies the given column metadata into a new ColumnInfo and adds it to the current node.
     */
    public void addColumn(int jdbcType,
                          String jdbcClass,
                          int nativeType,
                          String catalogName,
                          String schemaName,
                          String tableName,
                          String columnName,
                          int displaySize,
                          int scale,
                          int nullability) {

        ColumnInfo col = new ColumnInfo();
        col.jdbcType = jdbcType;
        col.jdbcClass = jdbcClass;
        col.nativeType = nativeType;
        col.catalogName = catalogName;
        col.schemaName = schemaName;
        col.tableName = tableName;
        col.columnName = columnName;
        col.displaySize = displaySize;
        col.nullability = nullability;
        col.scale = scale;
        this.current.addColumn(col);
    }
}
