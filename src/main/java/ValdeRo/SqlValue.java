package ValdeRo;

/**
 * A source of routine metadata kept under a name in a {@link NamedHandlerRegistry} (one per
 * schema): it lists its procedures and functions and describes their parameters and result
 * columns.
 */
interface SqlValue
{
	/**
	 * Lists the procedures of the source.
	 *
	 * @param catalog the catalog, or null for all
	 * @param pattern a LIKE pattern of the procedure names, or null for all
	 */
	RoutineRecord[] getProcedures(String catalog, String pattern) throws Exception;

	/**
	 * Describes the parameters and result columns of procedures.
	 *
	 * @param catalog the catalog, or null for all
	 * @param schema the schema, or null for all
	 * @param procedure the procedure name
	 */
	ColumnDescriptor[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

	/**
	 * Lists the routines (procedures and functions) of the source.
	 *
	 * @param catalog the catalog, or null for all
	 * @param pattern a LIKE pattern of the routine names, or null for all
	 */
	RoutineRecord[] getRoutines(String catalog, String pattern) throws Exception;

	/**
	 * Describes the parameters and result columns of routines.
	 *
	 * @param catalog the catalog, or null for all
	 * @param schema the schema, or null for all
	 * @param routine the routine name
	 */
	ColumnDescriptor[] getRoutineColumns(String catalog, String schema, String routine) throws Exception;
}
