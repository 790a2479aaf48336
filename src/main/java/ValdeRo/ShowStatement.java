package ValdeRo;

/**
 * A MySQL SHOW statement: what it lists (its kind, one of the constants below), its modifier
 * (FULL, GLOBAL, SESSION, STORAGE), the table or database it names, and its filter (LIKE 'pattern'
 * as a LIKE condition on the listed name, or a WHERE condition). InformationSchemaQuery answers it.
 */
public class ShowStatement extends MysqlStatement {

	/** A SHOW the engine does not answer. */
	public static final int UNKNOWN = 0;
	/** SHOW CHARACTER SET (CHARSET). */
	public static final int CHARACTER_SET = 2;
	/** SHOW COLLATION. */
	public static final int COLLATION = 3;
	/** SHOW [FULL] COLUMNS (FIELDS) FROM table [FROM database]. */
	public static final int COLUMNS = 4;
	/** SHOW PROCEDURE STATUS. */
	public static final int PROCEDURE_STATUS = 7;
	/** SHOW CREATE TABLE table. */
	public static final int CREATE_TABLE = 8;
	/** SHOW DATABASES (SCHEMAS). */
	public static final int DATABASES = 10;
	/** SHOW PLUGINS. */
	public static final int PLUGINS = 12;
	/** SHOW EVENTS. */
	public static final int EVENTS = 15;
	/** SHOW INDEX (INDEXES, KEYS) FROM table. */
	public static final int INDEX = 17;
	/** SHOW FUNCTION STATUS. */
	public static final int FUNCTION_STATUS = 25;
	/** SHOW PRIVILEGES. */
	public static final int PRIVILEGES = 31;
	/** SHOW [STORAGE] ENGINES. */
	public static final int ENGINES = 32;
	/** SHOW [FULL] TABLES [FROM database]. */
	public static final int TABLES = 33;
	/** SHOW TRIGGERS [FROM database]. */
	public static final int TRIGGERS = 34;
	/** SHOW [GLOBAL | SESSION] VARIABLES. */
	public static final int VARIABLES = 35;
	/** SHOW SCHEMA NAMES. */
	public static final int SCHEMA_NAMES = 36;
	/** SHOW AUTH PLUGINS. */
	public static final int AUTH_PLUGINS = 38;
	/** SHOW DB DEFINITIONS. */
	public static final int DB_DEFINITIONS = 39;

	private int kind = UNKNOWN;
	private String mode;
	private String database;
	private AbstractStatement where;

	/**
	 * Reads the statement.
	 *
	 * @param ts the tokens, standing at SHOW
	 * @param dialect the dialect that reads it
	 */
	public ShowStatement(TokenStream ts, MysqlTextVisitor dialect) throws Exception {
		super(dialect);
		ts.expect("SHOW");
		if (ts.consume("FULL")) {
			mode = "FULL";
		}
		else if (ts.consume("GLOBAL")) {
			mode = "GLOBAL";
		}
		else if (ts.consume("SESSION") || ts.consume("LOCAL")) {
			mode = "SESSION";
		}
		else if (ts.consume("STORAGE")) {
			mode = "STORAGE";
		}
		Token word = ts.next();
		String filterColumn = "Name";
		if (word.matches("CHARACTER") && ts.consume("SET") || word.matches("CHARSET")) {
			kind = CHARACTER_SET;
			filterColumn = "Charset";
		}
		else if (word.matches("COLLATION")) {
			kind = COLLATION;
			filterColumn = "Collation";
		}
		else if (word.matches("COLUMNS") || word.matches("FIELDS")) {
			kind = COLUMNS;
			filterColumn = "Field";
			readTable(ts);
		}
		else if (word.matches("INDEX") || word.matches("INDEXES") || word.matches("KEYS")) {
			kind = INDEX;
			readTable(ts);
		}
		else if (word.matches("CREATE") && ts.consume("TABLE")) {
			kind = CREATE_TABLE;
			setTable(NodeParser.parseObjectName(ts, dialect));
		}
		else if ((word.matches("PROCEDURE") || word.matches("FUNCTION")) && ts.consume("STATUS")) {
			kind = word.matches("PROCEDURE") ? PROCEDURE_STATUS : FUNCTION_STATUS;
		}
		else if (word.matches("DATABASES") || word.matches("SCHEMAS")) {
			kind = DATABASES;
			filterColumn = "Database";
		}
		else if (word.matches("SCHEMA") && ts.consume("NAMES")) {
			kind = SCHEMA_NAMES;
		}
		else if (word.matches("DB") && ts.consume("DEFINITIONS")) {
			kind = DB_DEFINITIONS;
		}
		else if (word.matches("AUTH") && ts.consume("PLUGINS")) {
			kind = AUTH_PLUGINS;
		}
		else if (word.matches("PLUGINS")) {
			kind = PLUGINS;
		}
		else if (word.matches("EVENTS")) {
			kind = EVENTS;
			readDatabase(ts);
		}
		else if (word.matches("PRIVILEGES")) {
			kind = PRIVILEGES;
			filterColumn = "Privilege";
		}
		else if (word.matches("ENGINES")) {
			kind = ENGINES;
			filterColumn = "Engine";
		}
		else if (word.matches("TABLES")) {
			kind = TABLES;
			readDatabase(ts);
		}
		else if (word.matches("TRIGGERS")) {
			kind = TRIGGERS;
			readDatabase(ts);
		}
		else if (word.matches("VARIABLES")) {
			kind = VARIABLES;
			filterColumn = "Variable_name";
		}
		if (kind != UNKNOWN) {
			readFilter(ts, filterColumn);
		}
		finish(ts, kind != UNKNOWN);
	}

	/** Reads FROM | IN table [FROM | IN database]. */
	private void readTable(TokenStream ts) throws Exception {
		if (!ts.consume("FROM") && !ts.consume("IN")) {
			throw ts.error(Messages.format("Expected FROM but found {0}.", ts.peek().text));
		}
		TableName table = NodeParser.parseObjectName(ts, document);
		if (ts.peek().matches("FROM") || ts.peek().matches("IN")) {
			ts.next();
			database = readName(ts, "a database name");
			table = new TableName(null, database, table.getName());
		}
		setTable(table);
	}

	/** Reads FROM | IN database, if it stands next. */
	private void readDatabase(TokenStream ts) throws Exception {
		if (ts.consume("FROM") || ts.consume("IN")) {
			database = readName(ts, "a database name");
		}
	}

	/** Reads LIKE 'pattern' or WHERE condition, if one stands next. */
	private void readFilter(TokenStream ts, String column) throws Exception {
		if (ts.consume("LIKE")) {
			Token pattern = ts.next();
			if (pattern.type != TokenType.Str) {
				throw ts.error(Messages.format("Expected a pattern after LIKE but found {0}.", pattern.text));
			}
			where = new BetweenPredicate(new ReferenceNode(column), ComparisonOperator.LIKE, new TypedLiteral(DataType.STRING, pattern.text));
		}
		else if (ts.consume("WHERE")) {
			int mark = ts.mark();
			Token name = ts.next();
			Token op = ts.next();
			Token value = ts.next();
			if (name.isName() && op.type == TokenType.Operator && op.text.equals("=") && value.type == TokenType.Str && ts.peek().isEnd()) {
				// a single comparison, as WHERE Db = 'x': kept as a condition the engine can read
				where = new BetweenPredicate(new ReferenceNode(name.text), ComparisonOperator.EQUAL, new TypedLiteral(DataType.STRING, value.text));
			}
			else {
				ts.reset(mark);
				String condition = readRest(ts);
				if (condition.isEmpty()) {
					throw ts.error(Messages.localize("Expected a condition after WHERE."));
				}
				where = new QueryText.RawCondition(condition);
			}
		}
	}

	/** Returns what the statement lists: one of the constants of this class. */
	public int getKind() {
		return kind;
	}

	/** Returns the modifier of the statement (FULL, GLOBAL, SESSION or STORAGE), or null. */
	public String getMode() {
		return mode;
	}

	/** Returns the filter of the statement (LIKE or WHERE), or null. */
	public AbstractStatement getWhere() {
		return where;
	}

	/**
	 * Returns the name of the table the statement names (SHOW COLUMNS, INDEX, CREATE TABLE), or
	 * the database it names (SHOW TABLES, TRIGGERS, EVENTS FROM database); null when none.
	 */
	public String getTableName() {
		return getTable() != null ? getTable().getName() : database;
	}

	/** Returns the schema that SHOW PROCEDURE STATUS asks for (WHERE Db = 'name'), or null. */
	public String getRoutineSchema() {
		return valueOf("Db");
	}

	/** Returns the routine name (or pattern) that SHOW PROCEDURE STATUS asks for, or null. */
	public String getRoutineName() {
		return valueOf("Name");
	}

	/** Returns the value that the filter gives to a column (LIKE or =), or null. */
	private String valueOf(String column) {
		if (where instanceof BetweenPredicate) {
			BetweenPredicate p = (BetweenPredicate) where;
			if (p.getLeft() instanceof ReferenceNode && column.equalsIgnoreCase(((ReferenceNode) p.getLeft()).getName())
					&& p.getRight() instanceof TypedLiteral) {
				return ((TypedLiteral) p.getRight()).getText();
			}
		}
		return null;
	}
}
