package ValdeRo;

/**
 * The kind of a SQL statement: the name that some of the engine's files give QueryType,
 * whose constants it holds.
 */
public interface StatementType
{
	StatementType UNKNOWN = QueryType.UNKNOWN;
	StatementType UNPARSED = QueryType.UNPARSED;
	StatementType SELECT = QueryType.SELECT;
	StatementType SELECT_VARIABLE = QueryType.SELECT_VARIABLE;
	StatementType INSERT = QueryType.INSERT;
	StatementType UPDATE = QueryType.UPDATE;
	StatementType DELETE = QueryType.DELETE;
	StatementType UPSERT = QueryType.UPSERT;
	StatementType CALL = QueryType.CALL;
	StatementType EXEC = QueryType.EXEC;
	StatementType SP = QueryType.SP;
	StatementType CREATE = QueryType.CREATE;
	StatementType CREATE_TABLE = QueryType.CREATE_TABLE;
	StatementType CREATE_DATABASE = QueryType.CREATE_DATABASE;
	StatementType CREATE_USER = QueryType.CREATE_USER;
	StatementType ALTER = QueryType.ALTER;
	StatementType DROP = QueryType.DROP;
	StatementType GRANT = QueryType.GRANT;
	StatementType REVOKE = QueryType.REVOKE;
	StatementType SET = QueryType.SET;
	StatementType USE = QueryType.USE;
	StatementType SHOW_COLUMNS = QueryType.SHOW_COLUMNS;
	StatementType SHOW_TABLES = QueryType.SHOW_TABLES;
	StatementType SHOW_OTHERS = QueryType.SHOW_OTHERS;
	StatementType DESCRIBE = QueryType.DESCRIBE;
	StatementType COM_FIELD_LIST = QueryType.COM_FIELD_LIST;
	StatementType OTHERS = QueryType.OTHERS;

	/** Returns the name of the kind (SELECT, INSERT, ...). */
	String name();
}
