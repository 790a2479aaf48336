package ValdeRo;

/**
 * The kinds of SQL statements, as the parser classifies them by their first words. The
 * engine's files name this type StatementType and QueryKind too: those hold the same
 * constants (StatementType is an interface that this enum implements).
 */
public enum QueryType implements StatementType
{
	/** A statement of no known kind. */
	UNKNOWN,
	/** A statement that was not parsed (sent as it is to the data source). */
	UNPARSED,
	/** A query: SELECT, WITH ... SELECT, VALUES, TABLE. */
	SELECT,
	/** A SELECT of variables only (SELECT @@version). */
	SELECT_VARIABLE,
	/** An INSERT. */
	INSERT,
	/** An UPDATE. */
	UPDATE,
	/** A DELETE. */
	DELETE,
	/** An UPSERT (INSERT ... ON CONFLICT, MERGE, REPLACE). */
	UPSERT,
	/** A CALL of a procedure. */
	CALL,
	/** An EXEC or EXECUTE of a procedure. */
	EXEC,
	/** A stored procedure call given by name (JDBC escape or command type). */
	SP,
	/** A COPY ... FROM. */
	COPYFROM,
	/** A CREATE of another object than a table, database or user. */
	CREATE,
	/** A CREATE TABLE. */
	CREATE_TABLE,
	/** A CREATE DATABASE (or SCHEMA). */
	CREATE_DATABASE,
	/** A CREATE USER (or ROLE). */
	CREATE_USER,
	/** An ALTER. */
	ALTER,
	/** A DROP. */
	DROP,
	/** A GRANT. */
	GRANT,
	/** A REVOKE. */
	REVOKE,
	/** A SET. */
	SET,
	/** A USE. */
	USE,
	/** A SHOW COLUMNS. */
	SHOW_COLUMNS,
	/** A SHOW TABLES. */
	SHOW_TABLES,
	/** Another SHOW. */
	SHOW_OTHERS,
	/** A DESCRIBE (or DESC, EXPLAIN of a table). */
	DESCRIBE,
	/** The listing of the fields of a table (the COM_FIELD_LIST command of the MySQL protocol). */
	COM_FIELD_LIST,
	/** A CACHE statement of the engine. */
	CACHE,
	/** Any other statement (transaction control, TRUNCATE, EXPLAIN, ...). */
	OTHERS;

	/** Tells whether statements of this kind change data (INSERT, UPDATE, DELETE, UPSERT). */
	public boolean isModification()
	{
		return this == INSERT || this == UPDATE || this == DELETE || this == UPSERT;
	}

	/** Tells whether statements of this kind call a procedure (CALL, EXEC, SP). */
	public boolean isCall()
	{
		return this == CALL || this == EXEC || this == SP;
	}
}
