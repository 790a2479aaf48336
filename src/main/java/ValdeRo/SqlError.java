/*
 * Pairs a numeric error code with a SQLSTATE string and a message. The shared static instances
 * carry empty messages; withMessage returns a new instance with the same code and state, leaving
 * the shared one unchanged, e.g. parseError.withMessage("near FROM") gives 1064, "42000", "near
 * FROM". BAD_HANDSHAKE and ACCESS_DENIED are final aliases of the same objects.
 */
package ValdeRo;

/**
 * Maintains information about sql-error
 */
public class SqlError
{
	/**
	 * These fields are not final, so reassigning one leaves its uppercase alias pointing at the
	 * earlier object.
	 */
	public static SqlError generalError = new SqlError(1003, "HY000", "");
	public static SqlError memoryError = new SqlError(1037, "HY001", "");
	public static SqlError badHandshake = new SqlError(1043, "08S01", "");
	public static SqlError parseError = new SqlError(1064, "42000", "");
	public static SqlError commandNotAllowed = new SqlError(1148, "42000", "");
	public static SqlError unknownCommand = new SqlError(1047, "08S01", "");
	public static SqlError unsupportedOperation = new SqlError(1314, "0A000", "");
	public static SqlError accessDenied = new SqlError(1045, "28000", "");
	public static SqlError clientError = new SqlError(2001, "42000", "");
	public static SqlError syntaxError = new SqlError(1149, "42000", "");
	/** Same as {@link #badHandshake}. */
	public static final SqlError BAD_HANDSHAKE = badHandshake;
	/** Same as {@link #accessDenied}. */
	public static final SqlError ACCESS_DENIED = accessDenied;
	
	private int errorCode;

	private String sqlState;
	private String message;


	public SqlError(int errorCode, String sqlState, String message)
	{
		this.errorCode = errorCode;
		this.sqlState = sqlState;
		this.message = message;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getSqlState()
	{
		return sqlState;
	}

	public String getMessage()
	{
		return message;
	}

	public SqlError withMessage(String message)
	{
		return new SqlError(errorCode, sqlState, message);
	}
}
