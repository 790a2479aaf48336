package ValdeRo;

/**
 * The types of the nodes and values of a JSON tree ({@link JsonElement}): an object and an array
 * are nodes, below the value types; the value types run from INTEGER (0) to LAST, where
 * EXCLUDED (a value left out of the document) is no type a node may take.
 */
public final class JsonTypes {

	private JsonTypes() {
	}

	/** An object node. */
	public static final int OBJECT = -2;
	/** An array node. */
	public static final int ARRAY = -1;
	/** An integer value. */
	public static final int INTEGER = 0;
	/** A decimal value. */
	public static final int DECIMAL = 1;
	/** A floating-point value. */
	public static final int FLOAT = 2;
	/** A string value. */
	public static final int STRING = 3;
	/** A value written as it is (raw JSON text). */
	public static final int RAW = 4;
	/** A boolean value. */
	public static final int BOOLEAN = 5;
	/** The null value. */
	public static final int NULL = 6;
	/** A value left out of the document. */
	public static final int EXCLUDED = 7;
	/** The last value type. */
	public static final int LAST = 7;
}
