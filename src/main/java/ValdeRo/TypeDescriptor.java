package ValdeRo;

/**
 * The types of the constants that the engine puts into the statements it builds itself.
 */
public final class TypeDescriptor {

	private TypeDescriptor() {
	}

	/**
	 * Returns the SQL NULL constant (the value of a column that is set to NULL).
	 */
	public static LiteralValue nullType() {
		return LiteralValue.nullValue();
	}
}
