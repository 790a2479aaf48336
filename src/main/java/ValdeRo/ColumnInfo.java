package ValdeRo;

import java.sql.Types;
import java.util.Hashtable;
import java.util.List;

/**
 * The metadata of a table or result column, as the metadata queries and the drivers return it.
 * It is a ColumnSpec with the label and owner (column alias) kept, and with public fields that a
 * builder may fill one by one (jdbcType, columnName, displaySize, ...); the getters read those
 * fields, which the constructors set from their arguments.
 *
 * <p>Of the seven flags, isCurrency() tells a primary key column, isCaseSensitive() a nullable
 * column and isWritable() an auto-increment one, as the metadata queries fill them.
 */
public class ColumnInfo extends ColumnSpec implements ColumnMetadata {

	/** The java.sql.Types code. */
	public int jdbcType;

	/** The name of the Java class that getObject returns for the column. */
	public String jdbcClass;

	/** The type code of the source (the server or the driver). */
	public int nativeType;

	/** The catalog (database) name. */
	public String catalogName;

	/** The schema name. */
	public String schemaName;

	/** The table name. */
	public String tableName;

	/** The column name. */
	public String columnName;

	/** The display size. */
	public int displaySize;

	/** The scale. */
	public int scale;

	/** One of the ResultSetMetaData nullability codes. */
	public int nullability;

	private final String label;
	private final String owner;

	/**
	 * Creates an empty column (a VARCHAR with no name) whose fields are filled afterwards.
	 */
	public ColumnInfo() {
		this(-1, "", "", "", null, "", null, Types.VARCHAR, 0, 0, 0, 0, (byte) 0, null, null, null);
	}

	/**
	 * Copies the fields of a column description.
	 */
	public ColumnInfo(ColumnSpec column) {
		this(column.getId(), column.catalog, column.schema, column.table, null, column.name, null, column.type,
				column.size, column.digits, column.nullable, column.displaySize, column.flags, column.defaultValue,
				column.comment, column.properties);
	}

	/**
	 * Creates a column.
	 *
	 * @param id the position of the column
	 * @param catalog the catalog name
	 * @param schema the schema name
	 * @param table the table name
	 * @param label the label (the table alias)
	 * @param name the column name
	 * @param owner the column alias
	 * @param type the java.sql.Types code
	 * @param length the length (characters, digits or bytes)
	 * @param precision the precision
	 * @param scale the scale
	 * @param signed the first flag (see ColumnFactory.toFlags)
	 * @param readOnly the second flag
	 * @param autoIncrement the third flag
	 * @param caseSensitive the fourth flag
	 * @param searchable the fifth flag
	 * @param currency the sixth flag
	 * @param writable the seventh flag
	 * @param defaultValue the default value, or the remarks
	 * @param comment the comment
	 * @param properties extra properties (name to value), or null
	 */
	public ColumnInfo(int id, String catalog, String schema, String table, String label, String name, String owner,
			int type, int length, int precision, int scale, boolean signed, boolean readOnly, boolean autoIncrement,
			boolean caseSensitive, boolean searchable, boolean currency, boolean writable,
			String defaultValue, String comment, Hashtable properties) {
		this(id, catalog, schema, table, label, name, owner, type, length, scale, 0, precision,
				ColumnFactory.toFlags(signed, readOnly, autoIncrement, caseSensitive, searchable, currency, writable),
				defaultValue, comment, ColumnFactory.mergeProperties(null, properties));
	}

	/**
	 * Creates a column without label or alias, the properties given as a name/value list.
	 */
	public ColumnInfo(int id, String catalog, String schema, String table, String name, int type, int size,
			int digits, int nullable, int displaySize, boolean signed, boolean readOnly, boolean autoIncrement,
			boolean caseSensitive, boolean searchable, boolean currency, boolean writable,
			String defaultValue, String comment, List<String> properties) {
		this(id, catalog, schema, table, null, name, null, type, size, digits, nullable, displaySize,
				ColumnFactory.toFlags(signed, readOnly, autoIncrement, caseSensitive, searchable, currency, writable),
				defaultValue, comment, properties);
	}

	/**
	 * Creates a column from all its parts.
	 */
	protected ColumnInfo(int id, String catalog, String schema, String table, String label, String name, String owner,
			int type, int size, int digits, int nullable, int displaySize, byte flags, String defaultValue,
			String comment, List<String> properties) {
		super(id, catalog, schema, table, label, name, owner, type, size, digits, nullable, displaySize, flags,
				defaultValue, comment, properties);
		this.label = label;
		this.owner = owner;
		this.jdbcType = type;
		this.jdbcClass = classNameOf(type);
		this.nativeType = type;
		this.catalogName = catalog;
		this.schemaName = schema;
		this.tableName = table;
		this.columnName = name;
		this.displaySize = displaySize;
		this.scale = digits;
		this.nullability = nullable;
	}

	/**
	 * Returns the name of the Java class that JDBC getObject returns for a java.sql.Types code.
	 */
	static String classNameOf(int type) {
		switch (type) {
			case Types.BIT:
			case Types.BOOLEAN:
				return "java.lang.Boolean";
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				return "java.lang.Integer";
			case Types.BIGINT:
				return "java.lang.Long";
			case Types.REAL:
				return "java.lang.Float";
			case Types.FLOAT:
			case Types.DOUBLE:
				return "java.lang.Double";
			case Types.NUMERIC:
			case Types.DECIMAL:
				return "java.math.BigDecimal";
			case Types.DATE:
				return "java.sql.Date";
			case Types.TIME:
			case Types.TIME_WITH_TIMEZONE:
				return "java.sql.Time";
			case Types.TIMESTAMP:
			case Types.TIMESTAMP_WITH_TIMEZONE:
				return "java.sql.Timestamp";
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				return "[B";
			case Types.BLOB:
				return "java.sql.Blob";
			case Types.CLOB:
				return "java.sql.Clob";
			case Types.ARRAY:
				return "java.sql.Array";
			case Types.OTHER:
			case Types.JAVA_OBJECT:
				return "java.lang.Object";
			default:
				return "java.lang.String";
		}
	}

	@Override
	public String getCatalog() {
		return catalogName;
	}

	@Override
	public String getSchema() {
		return schemaName;
	}

	@Override
	public String getTable() {
		return tableName;
	}

	@Override
	public String getName() {
		return columnName;
	}

	@Override
	public int getType() {
		return jdbcType;
	}

	@Override
	public int getDisplaySize() {
		return displaySize;
	}

	@Override
	public int getNullable() {
		return nullability;
	}

	/** Returns the label (the table alias), or null. */
	@Override
	public String getLabel() {
		return label;
	}

	/** Returns the column alias, or null. */
	@Override
	public String getOwner() {
		return owner;
	}

	/** Returns the table that the column comes from (same as getTable()). */
	public String getSource() {
		return getTable();
	}

	/** Returns the java.sql.Types code (same as getType()). */
	public int getDataType() {
		return getType();
	}

	/** Returns the length of the column: characters, digits or bytes. */
	public int getColumnSize() {
		return size;
	}

	/** Returns the remarks of the column (the metadata queries keep them with the default value). */
	public String getRemarks() {
		return getDefaultValue();
	}

	/** Tells whether the column is (part of) the primary key. */
	public boolean isPrimaryKey() {
		return isCurrency();
	}

	@Override
	public ColumnSpec copy() {
		ColumnInfo copy = new ColumnInfo(id, catalogName, schemaName, tableName, label, columnName, owner, jdbcType,
				size, digits, nullability, displaySize, flags, defaultValue, comment, properties);
		copy.jdbcClass = jdbcClass;
		copy.nativeType = nativeType;
		copy.scale = scale;
		return copy;
	}
}
