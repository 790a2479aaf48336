package ValdeRo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The server side of the commands that a {@link CommandHandler} handles: the databases that
 * the protocol server offers to its client sessions.
 */
class HandlerContext {

	/**
	 * The databases of the server.
	 */
	public final Databases catalog = new Databases();

	/**
	 * The server's system variables.
	 */
	public final ServerSettings settings = new ServerSettings();

	/**
	 * The character set the server decodes the clients' text with.
	 */
	public Charset charset = StandardCharsets.UTF_8;

	/**
	 * The longest value a client may send in parts (max_allowed_packet), in bytes.
	 */
	public int maxLength = 16 * 1024 * 1024;

	/** @return the character set the server decodes the clients' text with */
	public Charset getCharset() {
		return charset;
	}

	/** @return the longest value a client may send in parts, in bytes */
	public int getMaxLength() {
		return maxLength;
	}

	/** @return what the server's log entries are about */
	public String getLogSource() {
		return "server";
	}

	/**
	 * A database that a session can use.
	 */
	static final class Database {

		private final String name;
		private final ConnectionProperties settings;

		/**
		 * @param name the name of the database
		 */
		Database(String name) {
			this(name, null);
		}

		/**
		 * @param name     the name of the database
		 * @param settings the driver's settings for the server that holds its data, or null
		 */
		Database(String name, ConnectionProperties settings) {
			this.name = name;
			this.settings = settings;
		}

		/**
		 * Runs a statement on the server that holds the database's data, through the driver.
		 *
		 * @param statement  the statement
		 * @param parameters the values of its parameters, "1", "2", ... in order
		 * @return the rows it returned or its update count
		 */
		public Connection2 execute(ParsedStatement statement, ColumnList parameters) throws Exception {
			if (settings == null) {
				throw new SqlException("HY000", Messages.format("The database '{0}' has no data source.", new Object[] {name}));
			}
			return new PostgresStatementFactory().createStatement(settings, 1, statement.getSql()).execute(parameters);
		}

		/**
		 * @return the name of the database
		 */
		public String getName() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * The databases of a server, found by name regardless of case.
	 */
	static final class Databases {

		private final Map<String, Database> byName = new TreeMap<String, Database>(String.CASE_INSENSITIVE_ORDER);

		/**
		 * Adds a database (or returns the one of that name already there).
		 *
		 * @param name the name of the database
		 * @return the database
		 */
		public synchronized Database add(String name) {
			Database db = byName.get(name);
			if (db == null) {
				db = new Database(name);
				byName.put(name, db);
			}
			return db;
		}

		/**
		 * Adds a database whose data a driver connection serves (in place of one of that name).
		 *
		 * @param name     the name of the database
		 * @param settings the driver's settings for the server
		 * @return the database
		 */
		public synchronized Database add(String name, ConnectionProperties settings) {
			Database db = new Database(name, settings);
			byName.put(name, db);
			return db;
		}

		/**
		 * Returns the database of a name, or null where there is none.
		 *
		 * @param name the name, in any case
		 */
		public synchronized Database find(String name) {
			return name == null ? null : byName.get(name);
		}

		/**
		 * @return the names of the databases, in order
		 */
		public synchronized List<String> names() {
			List<String> names = new ArrayList<String>();
			for (Database db : byName.values()) {
				names.add(db.getName());
			}
			return names;
		}
	}
}
