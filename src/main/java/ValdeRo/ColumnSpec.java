/*
 * Immutable description of one table column: catalog, schema, table and column names, a
 * java.sql.Types code, size and digits, nullability, display size, a byte of packed boolean flags,
 * a default value, a comment and a flat name/value property list. The public constructors forward
 * through one another to the protected constructor, which alone assigns the fields. Those taking
 * booleans pack them with ColumnFactory.toFlags and add the type name, and for one of them the
 * referenced table, to the properties through withTypeAndReferences. The static factories and copy
 * build new instances instead of changing fields, and many getters only forward to another getter.
 */
package ValdeRo;

import java.util.Hashtable;
import java.util.List;

public class ColumnSpec implements ValueLookup, PacketField
{
    protected final int id;  //Column id
    protected final String catalog;  //Catalog name / Database name
    protected final String schema;   //Schema name
    protected final String table;  //Original table name containing this column
    protected final String name;   //column original name
    protected final int type;  //Column data type [Types.]
    protected final int size;			//For char and binary data types, the size of column in characters/bytes
    protected final int digits;		//For a numeric data type, the number of decimal digits
    protected final int nullable;  //One of the columnNullable, columnNoNulls, or columnNullableUnknown
    /**
     * The sys-script constructor computes it with TypeMetrics.displaySizeOf(type, size); the other
     * constructors take it as given, and the short ones pass 0.
     */
    protected final int displaySize;
    
    /**
     * Packed booleans read by the is* getters: 0x01 auto-increment, 0x02 case-sensitive (also
     * isNullable), 0x04 searchable, 0x08 currency (also isKey), 0x10 writable, 0x20 signed, 0x40
     * read-only.
     */
    protected final byte  flags;
    protected final String defaultValue;
    protected final String comment;
    /**
     * Flat list alternating property name and value, as withTypeAndReferences appends them; copy,
     * the copy constructor and several factories pass the same list object on, so instances may
     * share it.
     */
    protected final List<String> properties;

    public ColumnSpec(String name, String type) {
        // Ends in the full constructor with type 12 (java.sql.Types.VARCHAR), digits 2000, size 0,
        // nullable 0 and display size 0; the type string travels in the label slot, and catalog,
        // schema, table and table label are empty strings.
        this(-1, "", "", "", "", name, type, 12, 2000, 0, 0, false, false, false, true, true, false, false, null, null, null);
    }

    public ColumnSpec(String name, int type, int digits) {
        this(-1, "", "", "", "", name, null, type, digits, 0, 0, false, false, false, true, true, false, false, null, null, null);
    }

    public ColumnSpec(int id, String table, String name, String label, String typeName, int type, int digits) {
        // The names shift one slot in the chain: table stays the table, name fills the table
        // label, label becomes the stored column name and typeName fills the label slot.
        this(id, "", "", table, name, label, typeName, type, digits, 0, 0, false, false, false, true, true, false, false, null, null, null);
    }

    public ColumnSpec(String table, String name, String label, String typeName, int type, int digits) {
        // Same slot mapping as the constructor above, with id -1.
        this(-1, "", "", table, name, label, typeName, type, digits, 0, 0, false, false, false, true, true, false, false, null, null, null);
    }
    
    /**
     * Creates a column described by its table, its name and label, its java.sql.Types code and
     * its type name.
     */
    public ColumnSpec(String table, String tableLabel, String name, String label, int type, String typeName) {
        // Unlike the shorter constructors, the type name reaches the typeName slot, so it ends up
        // as the SystemDataType property; digits are 2000 and size 0.
        this(-1, "", "", table, tableLabel, name, label, type, 2000, 0, 0, false, false, false, true, true, false, false, typeName, null, null);
    }

    public ColumnSpec(int id, ColumnSpec column)
    {
        // Copies every stored field of the given column except the id; the properties list is the
        // same object, not a copy.
        this(id, column.catalog, column.schema, column.table, null, column.name, null, column.type, column.size, column.digits, column.nullable, column.displaySize, column.flags, column.defaultValue, column.comment, column.properties);
    }
    
    public ColumnSpec(int id, String catalog, String schema, String table, String name
            , int type, int digits, int nullable, int displaySize, boolean autoincr, boolean signed, boolean cs, boolean readonly, boolean readonly2, boolean readonly3, boolean readonly4
            , String typeName, String comment, Hashtable properties)
    {
    	// Uses the table name as the table label and the column name as the label.
    	this(id, catalog, schema, table, table, name, name, type, digits, nullable, displaySize, autoincr, signed, cs, readonly, readonly2, readonly3, readonly4, typeName, comment, properties);
    }
    
    public ColumnSpec(int id, String catalog, String schema, String table, String tableLabel, String name, String label
            , int type, int digits, int nullable, int displaySize, boolean autoincr, boolean signed, boolean cs, boolean readonly, boolean readonly2, boolean readonly3, boolean readonly4
            , String typeName, String comment, Hashtable properties)
    {
        // Inserts size 0, so columns built through this chain have size 0, or 1 for types -2 and
        // -3 (see the protected constructor).
        this(id, catalog, schema, table, tableLabel, name, label, type, 0, digits, nullable, displaySize, autoincr, signed, cs, readonly, readonly2, readonly3, readonly4, typeName, comment, properties);
    }

    public ColumnSpec(int id, String catalog, String schema, String table, String tableLabel, String name, String label, int type, int size, int digits, int nullable, int displaySize, boolean autoincr, boolean signed, boolean cs, boolean readonly, boolean readonly2, boolean readonly3, boolean readonly4, String typeName, String comment, Hashtable properties) {
        // Packs the seven booleans, in this order, into the flags byte, leaves the default value
        // null, turns the Hashtable into a list with ColumnFactory.mergeProperties and adds
        // typeName as SystemDataType unless the properties already hold one.
        this(id, catalog, schema, table, tableLabel, name, label, type, size, digits, nullable, displaySize, ColumnFactory.toFlags(autoincr, signed, cs, readonly, readonly2, readonly3, readonly4), null, comment, withTypeAndReferences(ColumnFactory.mergeProperties(null, properties), typeName, null));
    }
    
    public ColumnSpec(int id, String catalog, String schema, String table, String label, int type, int size, int digits, int nullable, int displaySize, boolean autoincr, boolean signed, boolean cs, boolean readonly, boolean readonly2, boolean readonly3, boolean readonly4, String typeName, String comment, List<String> properties)
    {
    	// The label argument becomes the stored column name; withTypeAndReferences copies the
    	// given list rather than keeping it.
    	this(id, catalog, schema, table, null, label, null, type, size, digits, nullable, displaySize, ColumnFactory.toFlags(autoincr, signed, cs, readonly, readonly2, readonly3, readonly4), null, comment, withTypeAndReferences(properties, typeName, null));
    }
    
    protected ColumnSpec(int id, String catalog, String schema, String table, String tableLabel, String name, String label, int type, int size, int digits, int nullable, int displaySize, byte flags, String defaultValue, String comment, List<String> properties)
    {
        this.id=id;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.name = name;
        // The type must be assigned before the size, because the size rule below reads this.type;
        // -2 and -3 are java.sql.Types BINARY and VARBINARY, so type -3 with size 0 stores 1,
        // while type 12 with size 0 stores 0.
        this.type = type;
        // binary types (-2, -3) without a size get size 1
        if(this.type == -2 || this.type == -3)
        	if(size == 0)
        		this.size = 1;
        	else
        		this.size = size;
        else
        	this.size = size;
        this.digits = digits;
        this.nullable = nullable;
        this.displaySize= displaySize;
        this.flags = flags;
        this.defaultValue = defaultValue;
        this.comment = comment;
        // Kept as given, without copying, so the caller's list and this column share it.
        this.properties = properties;
    }

    public static ColumnSpec copyWith(ColumnSpec original, int id
            , String database, String owner, String table, String tableLabel, String name, String label
            , int type, int size, int scale, int nullable, int radix, boolean isAutoincrement, boolean isBinary, boolean isCaseSensitive
            , boolean isNilable, boolean isSearchable, boolean isReadOnly, boolean isReference, String defValue, String comment)
    {
        // Takes every value from the arguments except the properties, which stay the original's
        // list object; toFlags packs the seven booleans in the order given.
        ColumnSpec variant = new ColumnSpec(id, database, owner, table, tableLabel, name, label, type, size, scale, nullable, radix
                , ColumnFactory.toFlags(isAutoincrement, isBinary, isCaseSensitive, isNilable, isSearchable, isReadOnly, isReference), defValue, comment, original.properties);
        return variant;
    }

    public static ColumnSpec withProperties(ColumnSpec original, Hashtable properties)
    {
        // Copies every field and merges the new Hashtable into the original properties with
        // ColumnFactory.mergeProperties.
        ColumnSpec variant = new ColumnSpec(original.id, original.catalog, original.schema, original.table, null, original.name, null, original.type, original.size, original.digits, original.nullable, original.displaySize, original.flags, original.defaultValue, original.comment, ColumnFactory.mergeProperties(original.properties, properties));
        return variant;
    }

    /**
     * A column as a sys script describes it (SysMetadataConnection): its type's code and name, its
     * size, precision and scale, and the script's flags; the type name and the referenced table
     * are kept as the properties SystemDataType and References.
     */
    public ColumnSpec(int id, String catalog, String schema, String table, String name, int type, String typeName, int size, int precision,
            int scale, boolean dbGenerated, boolean ownedByDb, boolean hidden, boolean nullable, boolean readOnly, boolean key,
            boolean autoIncrement, String description, String references, List<String> properties)
    {
        // Stores scale as digits; nullable becomes 1 or 0 (ResultSetMetaData.columnNullable or
        // columnNoNulls) and the display size comes from TypeMetrics.displaySizeOf. The first and
        // fifth flags are always true, and the last is true only when the column is neither
        // read-only, db-generated nor owned by the db: readOnly false with dbGenerated true gives
        // false.
        this(id, catalog, schema, table, null, name, null, type, size, scale, nullable ? 1 : 0, TypeMetrics.displaySizeOf(type, size),
                ColumnFactory.toFlags(true, readOnly, autoIncrement, nullable, true, key, !readOnly && !dbGenerated && !ownedByDb), null,
                description, withTypeAndReferences(properties, typeName, references));
    }

    private static List<String> withTypeAndReferences(List<String> properties, String typeName, String references)
    {
        // Copies into a fresh ArrayList, so this method never changes the caller's list; a null
        // list starts an empty one.
        List<String> all = new java.util.ArrayList<String>(properties == null ? new java.util.ArrayList<String>() : properties);
        // Existing entries win and null adds nothing: null properties, typeName "INTEGER" and
        // references "orders" give [SystemDataType, INTEGER, References, orders], but a list
        // already holding SystemDataType keeps its own value.
        if (typeName != null && ColumnFactory.getProperty(all, "SystemDataType") == null)
            java.util.Collections.addAll(all, "SystemDataType", typeName);
        if (references != null && ColumnFactory.getProperty(all, "References") == null)
            java.util.Collections.addAll(all, "References", references);
        return all;
    }

    /** Returns the table the column references (its References property), or null. */
    public String getReferences() {
        return getProperty("References");
    }

    /** Returns a copy of a column at another position with the given names, sizes and flags. */
    public static ColumnSpec withUpperCase(ColumnSpec original, int id, String catalog, String schema, String table, String name,
            String dataTypeName, int size, int displaySize, int digits, int nullable, String comment, String defaultValue, boolean signed,
            boolean readOnly, boolean autoIncrement, boolean caseSensitive, boolean searchable, boolean currency, boolean writable,
            String references, List<String> properties)
    {
        // Changes no case: only the type comes from original, everything else from the arguments,
        // with dataTypeName and references folded into a copied property list.
        return new ColumnSpec(id, catalog, schema, table, null, name, null, original.type, size, digits, nullable, displaySize,
                ColumnFactory.toFlags(signed, readOnly, autoIncrement, caseSensitive, searchable, currency, writable), defaultValue, comment,
                withTypeAndReferences(properties, dataTypeName, references));
    }

    public static ColumnSpec withUpperCase(ColumnSpec original, int fields)
    {
        // A null original gives null, and fields 0 gives a plain copy().
        if(original == null)
        	return null;
        
        if(fields == 0)
        	return original.copy();
    
        String database = original.getCatalog()
        ,      owner = original.getSchema()
        ,      table = original.getTable()
        ,      columnName = original.getName()
        ;
        // Only bit 0 of fields is tested: when set, the catalog, schema, table and column names
        // are upper-cased, nulls left as they are. For example, fields 1 turns table "orders" into
        // "ORDERS", while fields 2 keeps the names but still returns a new object.
        if((fields & (1 << 0)) > 0)
        {
        	database = original.getCatalog();
        	owner = original.getSchema();
        	table = original.getTable();
        	columnName = original.getName();
        	
        	if(database != null)
        		database = database.toUpperCase();
        	if(owner != null)
        		owner = owner.toUpperCase();
        	if(table != null)
        		table = table.toUpperCase();
        
        	if(columnName != null)
        		columnName = columnName.toUpperCase();
        }

        // All other fields, the flags and the properties list object come over unchanged.
        ColumnSpec variant = new ColumnSpec(original.id, database, owner, table, null, columnName, null, original.type, original.size, original.digits,
                original.nullable, original.displaySize, original.flags, original.defaultValue, original.comment	, original.properties);
        return variant;   
    }
    
    public int getId() {
        return id;
    }
    
    public String getCatalog()
    {
        return catalog;
    }
    
    public String getSchema()
    {
        return schema;
    }
    
    public String getTable()
    {
        return table;
    }

    /**
     * Returns null whatever the constructor was given, as getOwner, and so getAlias, also do.
     */
    public String getLabel() { return null; }

    /**
     * Retrives the  name of the column
     */
    public String getName() {
        return name;
    }

    public String getOwner() {
        return null;
    }

    /** Returns the SQL type (java.sql.Types) of the column (same as getType). */
    public int getSqlType() {
        return getType();
    }

    /** Returns the name of the column's type in the data source (same as getDataTypeName). */
    public String getTypeName() {
        return getDataTypeName();
    }

    public int getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public int getDigits()
    {
        return digits;
    }
    
    public int getNullable() {
        return nullable;
    }

    public int getDisplaySize()
    {
    	return displaySize;
    }
    
    /**Returns the "SystemDataType" property, or null when there are no properties*/
    public String getDataTypeName()
    {
        String dataTypeName = null;
    	if(this.properties != null)
    		dataTypeName = getProperty("SystemDataType");
    
        return dataTypeName;
    }

    public boolean isSigned() {
        return (flags&0x20) !=0;
    }

    public boolean isReadOnly() {
        return (flags&64) != 0;
    }

    public boolean isAutoIncrement() {
        return (flags&1) != 0;
    }

    public boolean isCaseSensitive()
    {
        return (flags&2) != 0;
    }

    public boolean isSearchable() {
        return (flags&4) != 0;
    }

    public boolean isCurrency() {
        return (flags&8) != 0;
    }

    public boolean isWritable() {
        return (flags&0x10) != 0;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getComment() {
        return comment;
    }
    
    @Override
    public String getProperty(String key)
    {
        // Looks the key up in the flat name/value list through ColumnFactory.getProperty;
        // getDataTypeName and getReferences read through here.
        return ColumnFactory.getProperty(this.properties, key);
    }
    
    @Override
    public String[] getPropertyNames() {
        return ColumnFactory.getPropertyNames(this.properties);
    }
    
    /** Returns the java.sql.Types code (same as getType()). */
    public int getTypeCode() {
        return getType();
    }

    /** Returns the column alias (same as getOwner()). */
    public String getAlias() {
        return getOwner();
    }

    /** Returns the table name (same as getTable()). */
    public String getTableName() {
        return getTable();
    }

    /** Returns the catalog name (same as getCatalog()). */
    public String getCatalogName() {
        return getCatalog();
    }

    /** Returns the schema name (same as getSchema()). */
    public String getSchemaName() {
        return getSchema();
    }

    /** Returns the column name (same as getName()). */
    public String getColumnName() {
        return getName();
    }

    /** Returns the position of the column (same as getId()). */
    public int getOrdinal() {
        return getId();
    }

    /** Tells whether the column is (part of) the primary key: the flag that isCurrency() reads. */
    public boolean isKey() {
        return isCurrency();
    }

    /** Tells whether the column takes nulls: the flag that isCaseSensitive() reads. */
    public boolean isNullable() {
        return isCaseSensitive();
    }

    /** Returns the extra properties as a name/value list, or null. */
    public List<String> getProperties() {
        return properties;
    }

    public ColumnSpec copy() {
        // New instance with the same field values and the same properties list object.
        return new ColumnSpec(id, catalog, schema, table, null, name, null, type, size, digits, nullable, displaySize, flags, defaultValue, comment, properties);
    }

    /**
     * Package-private access to the same list that getProperties returns.
     */
    List<String> getPropertyList() {
        return properties;
    }
    
    /**
     * Returns copy() and makes no super.clone call, so this works without the class implementing
     * Cloneable.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }
}
