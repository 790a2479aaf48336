package ValdeRo;

import java.sql.Types;

/**
 * The resolved type of a column or an expression: the server type name, the java.sql.Types code,
 * and the size, display size, precision and scale that the metadata report.
 */
public class ColumnTypeInfo {

	/** The type of a boolean expression (a comparison, AND, OR). */
	public static final ColumnTypeInfo BOOLEAN = new ColumnTypeInfo("bool", null, Types.BOOLEAN, 1, 5, 1, 0);

	/** The server type name (e.g. "int4"); null when not known. */
	public final String typeName;

	/** The element type name of an array type, or null. */
	public final String elementTypeName;

	/** The java.sql.Types code. */
	public final int sqlType;

	/** The column size: characters for text, digits for numbers, bytes for binary data. */
	public int size;

	/** The number of characters needed to display a value. */
	public int displaySize;

	/** The precision (total digits) of a numeric type. */
	public int precision;

	/** The scale (digits after the decimal point); -1 when unlimited. */
	public int scale;

	/**
	 * Creates a type description.
	 *
	 * @param typeName the server type name
	 * @param elementTypeName the element type name of an array type, or null
	 * @param sqlType the java.sql.Types code
	 * @param size the column size
	 * @param displaySize the display size
	 * @param precision the precision
	 * @param scale the scale
	 */
	public ColumnTypeInfo(String typeName, String elementTypeName, int sqlType, int size, int displaySize, int precision, int scale) {
		this.typeName = typeName;
		this.elementTypeName = elementTypeName;
		this.sqlType = sqlType;
		this.size = size;
		this.displaySize = displaySize;
		this.precision = precision;
		this.scale = scale;
	}

	@Override
	public String toString() {
		return (typeName == null ? String.valueOf(sqlType) : typeName) + "(" + size + "," + scale + ")";
	}
}
