package ValdeRo;

/**
 * The category of a log entry: the module of the driver that writes it (the names that
 * the {@code LogModules} setting lists), optionally with the connection it is about and
 * details. Instances are immutable; the methods that add a connection or a detail return
 * a new category of the same module.
 */
public final class LogCategory {

	public static final LogCategory AUTH = new LogCategory("Auth");
	public static final LogCategory AUTHENTICATION = new LogCategory("Authentication");
	public static final LogCategory aws = new LogCategory("AWS");
	public static final LogCategory CACHE = new LogCategory("Cache");
	public static final LogCategory CACHE_CHECK = new LogCategory("CacheCheck");
	public static final LogCategory CHANNEL = new LogCategory("Channel");
	public static final LogCategory CONNECTION = new LogCategory("Connection");
	public static final LogCategory CURSOR = new LogCategory("Cursor");
	public static final LogCategory DATA = new LogCategory("Data");
	public static final LogCategory DEFAULT = new LogCategory("Default");
	public static final LogCategory DOWNLOAD = new LogCategory("Download");
	public static final LogCategory ERROR = new LogCategory("Error");
	public static final LogCategory EXCEPTION = new LogCategory("Exception");
	public static final LogCategory EXECUTION = new LogCategory("Execution");
	public static final LogCategory FUNCTION = new LogCategory("Function");
	public static final LogCategory FUNCTIONS = new LogCategory("Functions");
	public static final LogCategory GENERAL = new LogCategory("General");
	public static final LogCategory GSS = new LogCategory("GSS");
	public static final LogCategory INFO = new LogCategory("Info");
	public static final LogCategory QUERY = new LogCategory("Query");
	public static final LogCategory RESULTS = new LogCategory("Results");
	public static final LogCategory RETRY = new LogCategory("Retry");
	public static final LogCategory SCHEMA = new LogCategory("Schema");
	public static final LogCategory SEND = new LogCategory("Send");
	public static final LogCategory SESSION = new LogCategory("Session");
	public static final LogCategory SOCKET = new LogCategory("Socket");
	public static final LogCategory SQL = new LogCategory("SQL");
	public static final LogCategory TABLE = new LogCategory("Table");
	public static final LogCategory TRANSACTION = new LogCategory("Transaction");

	private final String name;
	private final String connection;
	private final String detail;
	private final boolean enabled;

	LogCategory(String name) {
		this(name, null, null, true);
	}

	private LogCategory(String name, String connection, String detail, boolean enabled) {
		this.name = name;
		this.connection = connection;
		this.detail = detail;
		this.enabled = enabled;
	}

	/**
	 * Gets the name of the module.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets whether the entries of this category are to be written (see {@link #resolve(String)}).
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Gets this category for the given connection.
	 *
	 * @param connectionId the id or the name of the connection; {@code null} or empty for none
	 * @return the category
	 */
	public LogCategory forConnection(String connectionId) {
		String id = connectionId == null || connectionId.isEmpty() ? null : connectionId;
		return new LogCategory(name, id, detail, enabled);
	}

	/** Same as {@link #forConnection(String)}. */
	public LogCategory withConnectionId(String connectionId) {
		return forConnection(connectionId);
	}

	/** Same as {@link #forConnection(String)}. */
	public LogCategory tagged(String tag) {
		return forConnection(tag);
	}

	/** Same as {@link #forConnection(String)}. */
	public LogCategory getTag(String connectionName) {
		return forConnection(connectionName);
	}

	/**
	 * Gets this category with one more detail (written after the previous ones).
	 *
	 * @param text the detail; {@code null} or empty adds nothing
	 * @return the category
	 */
	public LogCategory withDetail(String text) {
		if (text == null || text.isEmpty()) {
			return this;
		}
		return new LogCategory(name, connection, detail == null ? text : detail + " - " + text, enabled);
	}

	/** Same as {@link #withDetail(String)}: the part of the module (for example a step). */
	public LogCategory child(String part) {
		return withDetail(part);
	}

	/** Same as {@link #withDetail(String)}: the source (data source, table) of the entry. */
	public LogCategory forSource(String source) {
		return withDetail(source);
	}

	/** Same as {@link #withDetail(String)}: the URL that the entry is about. */
	public LogCategory withUrl(String url) {
		return withDetail(url);
	}

	/**
	 * Gets this category with the given object (for example a definition) as detail.
	 *
	 * @param context the object, or {@code null} for none
	 * @return the category
	 */
	public LogCategory bind(Object context) {
		return context == null ? this : withDetail(String.valueOf(context));
	}

	/**
	 * Gets this category, enabled if the {@code LogModules} setting includes its module.
	 *
	 * @param modules the module names separated by semicolons; empty or {@code null} for all
	 * @return the category
	 */
	public LogCategory resolve(String modules) {
		boolean on = modules == null || modules.trim().isEmpty();
		if (!on) {
			for (String module : modules.split(";")) {
				if (module.trim().equalsIgnoreCase(name)) {
					on = true;
					break;
				}
			}
		}
		return on == enabled ? this : new LogCategory(name, connection, detail, on);
	}

	/**
	 * Gets the text written in the log: the module, then the connection in brackets, then
	 * the details.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name);
		if (connection != null) {
			sb.append(" [").append(connection).append(']');
		}
		if (detail != null) {
			sb.append(' ').append(detail);
		}
		return sb.toString();
	}
}
