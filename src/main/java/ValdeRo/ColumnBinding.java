/*
 * Records one column reference in one of several shapes; each setter overwrites the fields of its
 * shape and stamps a kind code, so the last setter called decides which fields are meaningful.
 */
package ValdeRo;

class ColumnBinding
{
    private ColumnOwner owner;
    private Object defaultValue;

    /**
     * Kind codes: 0 unset, 1 names with column indexes, 2 names with a start and end index, 3
     * indexed text, 4 table only, 5 names only.
     */
    private int kind;
    private String schema;
    private String table;
    private String column;
    private int[] columnIndexes;
    private int startIndex;
    private int endIndex;
    private int index;
    private String text;

    ColumnBinding(ColumnOwner owner) {
        this.owner = owner;
        // Takes the owner's default value at construction, so a later reassignment of it on the
        // owner is not reflected here.
        this.defaultValue = owner.defaultValue;
    }

    void setNames(String schema, String table, String column, int[] columnIndexes) {
        this.kind = 1;
        this.schema = schema;
        this.table = table;
        this.column = column;
        this.columnIndexes = columnIndexes;
    }

    void setRange(String schema, String table, String column, int startIndex, int endIndex) {
        this.kind = 2;
        this.schema  = schema;
        this.table = table;
        this.column = column;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    void setIndexedText(int index, String text) {
        this.kind = 3;
        this.index = index;
        this.text = text;
    }

    void setTable(String table) {
        this.kind = 4;
        this.table = table;
    }

    void setNames(String schema, String table, String column) {
        this.kind = 5;
        this.schema = schema;
        this.table = table;
        this.column = column;
    }

    boolean isUnset() {
        return this.kind == 0;
    }
}
