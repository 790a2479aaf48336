package ValdeRo;

/**
 * The normalization a statement goes through before it runs: the options of the
 * NormalizationOptions setting, and whether the normalization changed the statement.
 */
public class SqlContext {

	/** No normalization option. */
	public static final String[] EMPTY = new String[0];

	/** The options used when the connection sets none (no normalization). */
	public static final String[] DEFAULT_OPTIONS = EMPTY;

	private final String[] options;
	private boolean modified;

	private SqlContext(String[] options) {
		this.options = options == null ? EMPTY : options.clone();
	}

	/**
	 * Creates the context of one normalization pass.
	 *
	 * @param options the values of the NormalizationOptions setting, or null
	 */
	public static SqlContext create(String[] options) {
		return new SqlContext(options);
	}

	/** Returns the normalization options. */
	public String[] getOptions() {
		return options.clone();
	}

	/** Tells whether an option is set (case-insensitive). */
	public boolean hasOption(String option) {
		for (String o : options) {
			if (o != null && o.trim().equalsIgnoreCase(option)) {
				return true;
			}
		}
		return false;
	}

	/** Records that the normalization changed the statement. */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** Tells whether the normalization changed the statement. */
	public boolean isModified() {
		return modified;
	}

	/** Same as isModified. */
	public boolean isChanged() {
		return modified;
	}
}
