package ValdeRo;

/**
 * The kinds of the values that aggregates collect ({@link Value}); the SQL types of columns are
 * java.sql.Types.
 */
public final class Types {

	private Types() {
	}

	/** The kind of a value, with its code. */
	public enum Kind {
		/** NULL. */
		NULL(0),
		/** Text. */
		STRING(1),
		/** A number. */
		NUMBER(2),
		/** A boolean. */
		BOOLEAN(3),
		/** A date, a time or both. */
		DATETIME(4),
		/** Bytes. */
		BINARY(5);

		private final int code;

		Kind(int code) {
			this.code = code;
		}

		/** Returns the code of the kind. */
		public int getCode() {
			return code;
		}

		/** Returns the kind of a Java value. */
		public static Kind of(Object value) {
			return value == null ? NULL
					: value instanceof String || value instanceof Character ? STRING
					: value instanceof Number ? NUMBER
					: value instanceof Boolean ? BOOLEAN
					: value instanceof byte[] ? BINARY : DATETIME;
		}
	}
}
