package ValdeRo;

/**
 * The bit normalizer as the batch INSERT names its methods (setColumns, normalize).
 */
public class ColumnNormalizer extends BitNormalizer {

	/**
	 * Creates a normalizer.
	 *
	 * @param context the settings of the connection
	 */
	public ColumnNormalizer(ConnectionProperties context) {
		super(context);
	}

	/** Gives the columns of the target table (same as initColumns). */
	public void setColumns(ColumnInfo[] columns) {
		initColumns(columns);
	}

	/** Tells whether a boolean literal of the statement goes into a bit column (same as needsConversion). */
	public boolean normalize(QueryText statement) {
		return needsConversion(statement);
	}
}
