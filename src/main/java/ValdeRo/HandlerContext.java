package ValdeRo;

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
	 * A database that a session can use.
	 */
	static final class Database {

		private final String name;

		/**
		 * @param name the name of the database
		 */
		Database(String name) {
			this.name = name;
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
