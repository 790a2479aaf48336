package ValdeRo;

/**
 * What {@link SqlExceptionTranslator} needs to turn an {@link ErrorMessage} into a
 * {@code java.sql.SQLException}: the kind of exception, the SQL state, the vendor code
 * and the reason. {@link ErrorFactory#a(ErrorMessage, ErrorListException)} makes it.
 */
public class SqlErrorMapping {

	/** Kind: an invalid connection property ({@code SQLClientInfoException}). */
	public static final int CLIENT_INFO = 1;
	/** Kind: a statement that cannot succeed as written ({@code SQLNonTransientException}). */
	public static final int NON_TRANSIENT = 2;
	/** Kind: a failed connection or login ({@code SQLNonTransientException}). */
	public static final int CONNECTION = 7;
	/** Kind: invalid data ({@code SQLDataException}). */
	public static final int DATA = 8;
	/** Kind: an error the server reported with its SQL state ({@code SQLException}). */
	public static final int SERVER = 9;
	/** Kind: any other error ({@code SQLException}). */
	public static final int GENERAL = 10;

	/** The kind of exception, one of the constants of this class. */
	public final int a;

	/** The SQL state. */
	public final String b;

	/** The vendor code. */
	public final int c;

	/** The reason (the message). */
	public final String d;

	public SqlErrorMapping(int kind, String sqlState, int vendorCode, String reason) {
		this.a = kind;
		this.b = sqlState;
		this.c = vendorCode;
		this.d = reason;
	}
}
