package ValdeRo;

/**
 * Error codes of the driver: the high 16 bits of a code give its class (the part that
 * raised it), the low 16 bits the error within that class. For example 65539
 * ({@code 0x10003}) is error 3 of class 1, TCP.
 */
public final class ErrorClasses {

	/** Network connection errors. */
	public static final int TCP = 1;
	/** TLS errors. */
	public static final int TLS = 2;
	/** OAuth and login errors. */
	public static final int OAUTH = 3;
	/** HTTP errors. */
	public static final int HTTP = 4;
	/** Errors of the settings and of the values given to the data source. */
	public static final int DATA_SOURCE = 5;
	/** SQL errors. */
	public static final int SQL = 6;
	/** SSH errors. */
	public static final int SSH = 7;
	/** Storage errors. */
	public static final int STORAGE = 8;

	private ErrorClasses() {
	}

	/**
	 * Gets the class of an error code.
	 *
	 * @param code the error code
	 * @return its class, {@code 0} for the code {@code 0}
	 */
	public static int classOf(int code) {
		return code >>> 16;
	}

	/**
	 * Gets the number of an error within its class.
	 *
	 * @param code the error code
	 * @return the low 16 bits of the code
	 */
	public static int numberOf(int code) {
		return code & 0xFFFF;
	}
}
