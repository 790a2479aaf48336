package ValdeRo;

import java.sql.Types;

/**
 * A simple field: a result or parameter column, or a field of a record, with a type, a size,
 * a scale and a mode. For fixed-width output it also tells its width and alignment.
 */
public class FieldDescriptor extends AbstractFieldInfo {

	/** No padding. */
	public static final int ALIGN_NONE = 0;

	/** Text on the left, padded with spaces. */
	public static final int ALIGN_LEFT = 1;

	/** Escaped text on the left, padded with spaces. */
	public static final int ALIGN_ESCAPED = 3;

	/** Numbers on the right, padded with zeros. */
	public static final int ALIGN_ZERO_PADDED = 4;

	private int type = Types.VARCHAR;
	/** 0 for a field a document may leave out, 1 (the default) for a required one. */
	private int mode = 1;
	private int scale;

	/**
	 * Creates a VARCHAR field of size 1 with no name.
	 */
	public FieldDescriptor() {
		super();
		this.scale = super.getScale();
	}

	/**
	 * Returns a copy of a column with another position, table, label, name and alias.
	 *
	 * @param id the new position
	 * @param table the table name
	 * @param label the label (table alias)
	 * @param name the column name
	 * @param owner the column alias
	 * @param column the column to copy the rest from
	 * @return the new column
	 */
	public static ColumnSpec fromColumn(int id, String table, String label, String name, String owner, ColumnSpec column) {
		return SchemaColumnInfo.fromColumn(id, table, label, name, owner, column);
	}

	/**
	 * Returns the field for a column: its name, table, java.sql.Types code, length and scale.
	 */
	static FieldDescriptor of(ColumnSpec column) {
		FieldDescriptor field = new FieldDescriptor();
		field.setName(column.getName() == null ? "" : column.getName());
		field.setTableName(column.getTable() == null ? "" : column.getTable());
		field.setType(column.getType());
		field.setSize(column instanceof ColumnInfo ? ((ColumnInfo) column).getColumnSize() : column.getDigits());
		field.setScale(column.getDigits());
		field.setMode(column.isReadOnly() ? 0 : 1);
		return field;
	}

	/** Returns the java.sql.Types code of the field. */
	@Override
	public int getType() {
		return type;
	}

	/** Sets the java.sql.Types code of the field. */
	public void setType(int type) {
		this.type = type;
	}

	/** Returns the mode of the field. */
	@Override
	public int getMode() {
		return mode;
	}

	/** Sets the mode of the field. */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Returns the scale of the field. */
	@Override
	public int getScale() {
		return scale;
	}

	/** Sets the scale of the field. */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/** Returns the width of the field in fixed-width output: its size. */
	public int getWidth() {
		return getSize();
	}

	/**
	 * Returns how a value is padded to the width: numbers are padded with zeros on the left,
	 * other values with spaces on the right; a field without size is not padded.
	 */
	public int getAlignment() {
		if (hasNoSize()) {
			return ALIGN_NONE;
		}
		switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.NUMERIC:
			case Types.DECIMAL:
				return ALIGN_ZERO_PADDED;
			default:
				return ALIGN_LEFT;
		}
	}

	@Override
	public String toString() {
		return getName() + " (" + type + ", " + getSize() + ")";
	}
}
