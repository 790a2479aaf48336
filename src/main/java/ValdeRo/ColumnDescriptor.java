package ValdeRo;

import java.util.List;

/**
 * Contains column information.
 */
public final class ColumnDescriptor implements ValueLookup, RoutineColumnInfo {

    private final int typeCode;

    private final String name;
    
    private final String alias;

    private final String schemaName;

    private final String tableName;
    
    private final String catalogName;

    private final String remarks;

    private final int size;

    private final int decimalDigits;

    private final int radix;

    private final int nullable;

    private final int ordinalPosition;

    private final boolean autoIncrement;

    private final boolean caseSensitive;

    private final String defaultValue;

    private final String comment;
    
    private final boolean readOnly;
    
    private final List<String> values;

    public ColumnDescriptor(
        int typeCode,
        String name,
        String alias,
        String schemaName,
        String tableName,
        String remarks,
        int size,
        int decimalDigits,
        int radix,
        int nullable,
        int ordinalPosition,
        boolean autoIncrement,
        boolean caseSensitive,
        String defaultValue,
        String comment,
        List<String> values) {
        this(typeCode, name, alias, schemaName, tableName, null, remarks, size, decimalDigits
            , radix, nullable, ordinalPosition, autoIncrement, caseSensitive, defaultValue, comment
            , values);
    }
    
    public ColumnDescriptor(
        int typeCode,
        String name,
        String alias,
        String schemaName,
        String tableName,
        String catalogName,
        String remarks,
        int size,
        int decimalDigits,
        int radix,
        int nullable,
        int ordinalPosition,
        boolean autoIncrement,
        boolean caseSensitive,
        String defaultValue,
        String comment,
        List<String> values) {
        this(typeCode, name, alias, schemaName, tableName, catalogName, remarks, size, decimalDigits
                , radix, nullable, ordinalPosition, autoIncrement, caseSensitive, defaultValue
                , comment, false, values);
        }

    public ColumnDescriptor(
        int typeCode,
        String name,
        String alias,
        String schemaName,
        String tableName,
        String catalogName,
        String remarks,
        int size,
        int decimalDigits,
        int radix,
        int nullable,
        int ordinalPosition,
        boolean autoIncrement,
        boolean caseSensitive,
        String defaultValue,
        String comment,
        boolean readOnly,
        List<String> values) {

        this.typeCode = typeCode;
        this.name = name;
        this.alias = alias;
        this.schemaName = schemaName;
        this.tableName = tableName;
        this.catalogName = catalogName;
        this.remarks = remarks;
        this.size = size;
        this.decimalDigits = decimalDigits;
        this.radix = radix;
        this.nullable = nullable;
        this.ordinalPosition = ordinalPosition;
        this.autoIncrement = autoIncrement;
        this.caseSensitive = caseSensitive;
        this.defaultValue = defaultValue;
        this.comment = comment;
        this.readOnly = readOnly;
        this.values = values;
    }

    public static ColumnDescriptor copyWith(final ColumnDescriptor original,
        final int newTypeCode,
        final String newName,
        final String newAlias,
        final String newSchemaName,
        final String newTableName,
        final String newRemarks,
        final int newSize,
        final int newDecDigits,
        final int newRadix,
        final int newNullable,
        final int newOrdinalPosition,
        final boolean newAutoIncrement,
        final boolean newCaseSensitive,
        final String newDefaultValue,
        final String newComment) {
        return new ColumnDescriptor(
            newTypeCode, newName, newAlias, newSchemaName, newTableName, original.catalogName, newRemarks
            , newSize, newDecDigits, newRadix, newNullable, newOrdinalPosition, newAutoIncrement
            , newCaseSensitive, newDefaultValue, newComment, original.readOnly, original.values);
    }
    
    public static ColumnDescriptor copyWithExtra(final ColumnDescriptor original,
        final int newTypeCode,
        final String newName,
        final String newAlias,
        final String newSchemaName,
        final String newTableName,
        final String newCatalogName,
        final String newRemarks,
        final int newSize,
        final int newDecDigits,
        final int newRadix,
        final int newNullable,
        final int newOrdinalPosition,
        final boolean newAutoIncrement,
        final boolean newCaseSensitive,
        final String newDefaultValue,
        final String newComment) {
        return new ColumnDescriptor(
            newTypeCode, newName, newAlias, newSchemaName, newTableName, newCatalogName, newRemarks
            , newSize, newDecDigits, newRadix, newNullable, newOrdinalPosition, newAutoIncrement
            , newCaseSensitive, newDefaultValue, newComment, original.readOnly, original.values);
    }
    
    public int getTypeCode() {
        return typeCode;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getTableName() {
        return tableName;
    }
    
    public String getCatalogName() {
        return catalogName;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSize() {
        return size;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public int getRadix() {
        return radix;
    }

    public int getNullable() {
        return nullable;
    }

    public int getOrdinalPosition() {
        return ordinalPosition;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getComment() {
        return comment;
    }

    public boolean isReadOnly() {
        return readOnly;
    }  

    @Override
    public String lookup(String key) {
        return PropertyLists.lookup(values, key);
    }

    @Override
    public String[] keys() {
        return PropertyLists.keys(values);
    }

    /*
     * A procedure's parameter, as FunctionLoader and OAuthProxy make it, holds in this record's
     * places: the position (typeCode), the full name (name), the catalog (alias), the schema,
     * the procedure (tableName), the parameter's name (remarks), its mode (size: 1 in, 2 in/out,
     * 3 result column, 4 out, 5 return value), its java.sql.Types code (decimalDigits), whether
     * the caller must give it (caseSensitive), its type name (defaultValue), its description
     * (comment) and its properties (values). The accessors below read a parameter by those names.
     */

    /** Returns the procedure of a parameter. */
    public String getProcedureName() {
        return tableName;
    }

    /** Returns the name of a parameter. */
    public String getColumnName() {
        return remarks;
    }

    /** Returns the mode of a parameter (1 in, 2 in/out, 3 result column, 4 out, 5 return value). */
    public int getDirection() {
        return size;
    }

    /** Tells whether the caller must give a value for the parameter (an in or in/out argument). */
    public boolean isRequired() {
        return caseSensitive;
    }

    /** Returns the type name of a parameter. */
    public String getDataTypeName() {
        return defaultValue;
    }

    /** Returns the description of a parameter. */
    public String getDescription() {
        return comment;
    }

    /** Returns a property of a parameter by name (ignoring case), or null (same as lookup). */
    public String getAttribute(String name) {
        return lookup(name);
    }

    public ColumnDescriptor copy() {
        return new ColumnDescriptor(typeCode, name, alias, schemaName, tableName, catalogName, remarks
            , size, decimalDigits, radix, nullable, ordinalPosition, autoIncrement, caseSensitive
            , defaultValue, comment, readOnly, values);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /** Returns the heading of a column of a listing (its alias). */
    public String getLabel() {
        return alias;
    }
}
