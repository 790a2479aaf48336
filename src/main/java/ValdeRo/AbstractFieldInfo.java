package ValdeRo;

/**
 * AbstractFieldInfo represents abstract field description metadata.
 */
abstract class AbstractFieldInfo extends BaseAsnEncoder implements SchemaElement {
    private String name;
    private String label;
    private String tableName;

    private int size;
    private int scale;

    public AbstractFieldInfo() {
        name = "";
        label = "";
        tableName = "";
        size = 1;
        scale = 1;
    }

    /**
     * Returns the field type.
     *
     * @return the field type
     */
    public abstract int getType();

    /**
     * Returns the field mode.
     *
     * @return the field mode
     */
    public abstract int getMode();

    /**
     * Returns the field scale
     *
     * @return field scale
     */
    public int getScale() {
        return scale;
    }

    /**
     * Returns the field length
     *
     * @return field length
     */
    public int getSize() {
        return size;
    }

    /**
     * Sets the field size to the given length
     *
     * @param size is the field length
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Returns the field name
     *
     * @return field name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the field name to the given value.
     *
     * @param name is the given field name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the field label
     *
     * @return field label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the field tableName
     *
     * @return field tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * Sets the field tableName to the given value.
     *
     * @param tableName is the given field tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns whether the field has no size
     *
     * @return true if fields has no size
     */
    public boolean hasNoSize() {
        return getSize() <= 0;
    }

    /**
     * Returns whether the other field has the same name, label, size, scale and table name
     *
     * @param other is the other field
     * @return true if both fields are the same
     */
    public boolean sameAs(AbstractFieldInfo other) {
        return (this.name.equals(other.name) &&
            this.label.equals(other.label) &&
            this.size == other.size &&
            this.scale == other.scale &&
            this.tableName.equals(other.tableName));
    }

    /**
     * Returns whether the field type is 2
     *
     * @return true if field has special mode
     */
    public boolean isSpecialMode() {
        return (getType() == 2);
    }

    /**
     * Returns the label the schema gave the field (kept as its table name).
     *
     * @return the label
     */
    public String getDescription() {
        return getTableName();
    }

    /**
     * Returns whether the field is a composite of components (type 2)
     *
     * @return true for a composite
     */
    public boolean isComposite() {
        return isSpecialMode();
    }

    /**
     * Returns whether a document may leave the field out: its mode is 0
     *
     * @return true if the field is optional
     */
    public boolean isOptional() {
        return getMode() == 0;
    }
}
