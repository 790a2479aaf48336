/*
 * Extends ColumnInfo with two extra names: schemaName, which getLabel returns, and tableName,
 * which getOwner returns. Static factories build a new column from a ColumnSpec, or from another
 * instance with a new id, names or letter case. Every path ends in the main constructor, which
 * passes all shared attributes to ColumnInfo and keeps only the two extra names here. copy and
 * clone rebuild an instance from the current fields in the same way.
 */
package ValdeRo;

import java.util.List;

public class SchemaColumnInfo extends ColumnInfo
{
	private String schemaName;
	private String tableName;

	
	/**
	 * The sixth argument, name, goes to ColumnInfo, while the fifth and seventh, schemaName and
	 * tableName, stay in this class.
	 */
	public SchemaColumnInfo(int id, String catalog, String schema, String table, String schemaName, String name, String tableName,
			int type, int size, int digits, int nullable, int displaySize, boolean signed, boolean readOnly, boolean autoIncrement, boolean caseSensive,
			boolean searchable, boolean currency, boolean writable, String defaultValue, String comment, List<String> properties)
	{
		super(id, catalog, schema, table, name, type, size, digits, nullable, displaySize, signed,
				readOnly, autoIncrement, caseSensive, searchable, currency, writable, defaultValue, comment, properties);
		this.schemaName = schemaName;
		this.tableName = tableName;
	}


	/**
	 * Creates a column whose extra properties are given as one text (or a list of texts, or null
	 * for none).
	 */
	public SchemaColumnInfo(int id, String catalog, String schema, String table, String schemaName, String name, String tableName,
			int type, int size, int digits, int nullable, int displaySize, boolean signed, boolean readOnly, boolean autoIncrement, boolean caseSensive,
			boolean searchable, boolean currency, boolean writable, String defaultValue, String comment, Object property)
	{
		this(id, catalog, schema, table, schemaName, name, tableName, type, size, digits, nullable, displaySize, signed, readOnly,
				autoIncrement, caseSensive, searchable, currency, writable, defaultValue, comment,
				toList(property));
	}

	/**
	 * Null stays null, a List is used as given without checking its elements, and any other object
	 * becomes a one-element list of its toString(), so Integer 5 becomes ["5"].
	 */
	@SuppressWarnings("unchecked")
	private static List<String> toList(Object property)
	{
		if (property == null)
			return null;
		if (property instanceof List)
			return (List<String>) property;
		return java.util.Collections.singletonList(property.toString());
	}

	/**
	 * Arguments are placed by position: sourceSchema becomes the table, tableName the label,
	 * typeName the name and typeSchema the owner, while catalog, schema and every other attribute
	 * come from cs.
	 */
	public static  SchemaColumnInfo fromColumn(int id, String sourceSchema, String tableName, String typeName, String typeSchema, ColumnSpec cs)
	{
		return new SchemaColumnInfo(id, cs.getCatalog(), cs.getSchema(), sourceSchema, tableName, typeName, typeSchema, 
				cs.getType(), cs.getSize(), cs.getDigits(), cs.getNullable(), cs.getDisplaySize(), cs.isSigned(), cs.isReadOnly(),
				cs.isAutoIncrement(), cs.isCaseSensitive(), cs.isSearchable(), cs.isCurrency(), cs.isWritable(), cs.getDefaultValue(), cs.getComment(),
				ColumnFactory.listProperties(cs));
	}


	/**
	 * Returns a copy of a column at another position, with another schema, label, table and alias.
	 */
	public static SchemaColumnInfo derive(int id, String schema, String label, String table, String owner, SchemaColumnInfo ssi)
	{
		return new SchemaColumnInfo(id, ssi.getCatalog(), schema, table, label, ssi.getName(), owner,
				ssi.getType(), ssi.getSize(), ssi.getDigits(), ssi.getNullable(), ssi.getDisplaySize(), ssi.isSigned(), ssi.isReadOnly(),
				ssi.isAutoIncrement(), ssi.isCaseSensitive(), ssi.isSearchable(), ssi.isCurrency(), ssi.isWritable(), ssi.getDefaultValue(), ssi.getComment(),
				ColumnFactory.listProperties(ssi));
	}


	/**
	 * Keeps every attribute of ssi, with its properties listed again through
	 * ColumnFactory.listProperties, and replaces only the id.
	 */
	public static SchemaColumnInfo withIndex(int newIndex, SchemaColumnInfo ssi)
	{
		return new SchemaColumnInfo(newIndex, ssi.getCatalog(), ssi.getSchema(), ssi.getTable() , ssi.getLabel(), ssi.getName(), ssi.getOwner(),
				ssi.getType(), ssi.getSize() , ssi.getDigits(), ssi.getNullable() , ssi.getDisplaySize(), ssi.isSigned() , ssi.isReadOnly(), 
				ssi.isAutoIncrement(), ssi.isCaseSensitive(), ssi.isSearchable(), ssi.isCurrency(), ssi.isWritable(), ssi.getDefaultValue(), ssi.getComment(),
				ColumnFactory.listProperties(ssi));
	}

	/**
	 * Null gives null, and 0 gives copy(). When the lowest bit is set, catalog, schema, table,
	 * label, name and owner are upper-cased with the JVM default locale, and null ones stay null.
	 * Other nonzero flags give a new instance with the names unchanged.
	 */
	public static SchemaColumnInfo withCaseFlags(SchemaColumnInfo ssi, int caseFlags)
	{
		if(ssi == null)
		{
			return null;
		}

		if(caseFlags == 0)
		{
			return (SchemaColumnInfo) ssi.copy();
		}

		String catalog = ssi.getCatalog();
		String schema  = ssi.getSchema();
		String table = ssi.getTable();
		String label = ssi.getLabel();
		String name = ssi.getName();
		String owner = ssi.getOwner();

		if((caseFlags & 1) > 0)
		{
			catalog= ssi.getCatalog();
			schema  = ssi.getSchema() ; 
			table = ssi.getTable() ; 
			label = ssi.getLabel(); 
			name = ssi.getName(); 
			owner = ssi.getOwner();

			if(catalog != null)
			{
				catalog = catalog.toUpperCase();
			}
			if(schema != null)
			{
				schema = schema.toUpperCase();
			}
			if(table != null)
			{
				table = table.toUpperCase();
			}
			if(label != null)
			{
				label = label.toUpperCase();
			}
			if(name != null)
			{
				name = name.toUpperCase();
			}
			if(owner != null)
			{
				owner = owner.toUpperCase();
			}
		}

		
		// Type, size, defaultValue, comment and the other attributes are read straight from the
		// inherited fields, and ssi's properties reference is passed as is instead of going
		// through ColumnFactory.listProperties.
		return new SchemaColumnInfo(ssi.id, catalog, schema, table, label, name, owner,
				 ssi.type, ssi.size , ssi.digits, ssi.nullable , ssi.displaySize, ssi.isSigned() , ssi.isReadOnly(), 
				ssi.isAutoIncrement(), ssi.isCaseSensitive(), ssi.isSearchable(), ssi.isCurrency(), ssi.isWritable(), ssi.defaultValue , ssi.comment,
				ssi.properties);
	}

	@Override
	public String getLabel()
	{
		return schemaName;
	}


	@Override
	public String getOwner()
	{
		return tableName;
	}

	/**
	 * Passes this instance's properties reference to the new object, unlike the static factories,
	 * which go through ColumnFactory.listProperties.
	 */
	@Override
	public ColumnSpec copy()
	{
		return new SchemaColumnInfo(this.id, this.catalog, this.schema, this.table, this.schemaName, this.name, this.tableName, this.type,
			    this.size, this.digits, this.nullable, this.displaySize,
				isSigned(), isReadOnly(), isAutoIncrement(), isCaseSensitive(),
				isSearchable(), isCurrency(), isWritable(), this.defaultValue, comment, this.properties);
	}

	/**
	 * Delegates to copy() instead of Object.clone, so no CloneNotSupportedException arises here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

}
