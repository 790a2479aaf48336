package ValdeRo;

/**
 * A component that answers the schema-only and describe-only executions of statements (the
 * columns of their result without their rows), registered in {@link ComponentRegistry} under
 * SchemaOnlyManager.
 */
interface SchemaOnlyHandler
{
	/**
	 * Describes the result of a statement.
	 *
	 * @param connection the live connection
	 * @param context the statement
	 * @param values the parameter values
	 * @param mode the execution mode ({@link ModeFlags})
	 * @return a result with the columns of the statement and no rows
	 */
	Connection2 describe(PgConnection2 connection, StatementContext context, ColumnList values, int mode) throws Exception;
}
