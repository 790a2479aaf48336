package ValdeRo;

import java.util.List;

/**
 * Reads and writes the literals of an array column (as ArrayParser, JSON arrays): the elements'
 * column, the converter of their text to values and the formatter of values to text.
 */
public abstract class AbstractArrayParser {

	/** The column of the elements (its type is the type of the elements). */
	protected final ColumnSpec column;

	/** Where the parser reads. */
	protected final ParserContext context;

	/** Converts the text of an element to its value. */
	protected final TypeConverter converter;

	/** Converts the elements of the types it knows, or null. */
	protected final CustomConverter customConverter;

	/** Writes the values of elements as text (its own formats). */
	protected final TypeConverter formatter = new TypeConverter();

	/**
	 * Creates the parser.
	 *
	 * @param column          the column of the elements
	 * @param context         where it reads
	 * @param converter       the converter of text to values, or null for the default one
	 * @param customConverter the converter of the types of the data source, or null
	 */
	protected AbstractArrayParser(ColumnSpec column, ParserContext context, TypeConverter converter,
			CustomConverter customConverter) {
		this.column = column;
		this.context = context;
		this.converter = converter != null ? converter : TypeConverter.DEFAULT;
		this.customConverter = customConverter;
	}

	/** Returns the column of the elements. */
	public ColumnSpec getColumnSpec() {
		return column;
	}

	/** Gets the parser ready, before the first literal. */
	public abstract void initialize() throws Exception;

	/** Writes the literal of an array of values. */
	public abstract String toLiteral(List<Object> data) throws Exception;

	/** Reads the values of the elements of an array literal. */
	public abstract List<Object> parseLiteral(String literal) throws Exception;
}
