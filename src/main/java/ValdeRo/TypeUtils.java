package ValdeRo;

import java.sql.DatabaseMetaData;
import java.util.List;

/** The type names of the sys scripts (string, int, datetime, ...) and the parameters they describe. */
public final class TypeUtils
{
	private TypeUtils()
	{
	}

	/** Returns the java.sql.Types code of a script's type name (VARCHAR for one not known). */
	public static int sqlTypeOf(String typeName)
	{
		return TypeCodes.codeOf(typeName);
	}

	/** Returns the name of the type a script's type name stands for, as the driver names it (varchar, integer, ...). */
	public static String javaTypeOf(String typeName)
	{
		return TypeCodes.getTypeName(sqlTypeOf(typeName));
	}

	/** Returns a name without its quotes. */
	public static String unquote(String name)
	{
		return Identifiers.normalize(name);
	}

	/** Tells where the script of a table comes from: a file table.rsd in the folder, else the script store, else nowhere. */
	public static FileStatus getFileStatus(String folder, ProcedureScriptRegistry store, String table)
	{
		if (new java.io.File(folder, table + ".rsd").isFile())
			return FileStatus.FROM_FILE;
		return store != null && store.hasScript(table + ".rsd") ? FileStatus.FROM_SCRIPTINFO : FileStatus.NONE;
	}

	/**
	 * Describes a parameter of a stored procedure or function as a sys script lists it, as the
	 * driver's routines' parameters are described (see FunctionLoader).
	 *
	 * @param direction IN, OUT, INOUT, RETURN or RESULT (IN when empty)
	 * @param length the size the script gives; scale its numeric scale
	 * @param ordinal the position of the parameter
	 */
	public static ColumnDescriptor create(String catalog, String schema, String routine, String name, String direction,
			boolean nullable, boolean required, boolean sensitive, String typeName, String length, String scale,
			String description, int ordinal, List<String> properties)
	{
		String d = direction == null ? "" : direction.trim().toUpperCase();
		int mode = d.startsWith("INOUT") ? DatabaseMetaData.procedureColumnInOut
				: d.startsWith("OUT") ? DatabaseMetaData.procedureColumnOut
				: d.startsWith("RETURN") ? DatabaseMetaData.procedureColumnReturn
				: d.startsWith("RESULT") ? DatabaseMetaData.procedureColumnResult : DatabaseMetaData.procedureColumnIn;
		int type = sqlTypeOf(typeName);
		int size = StringUtils.toInt(length, 0);
		String fullName = StringUtils.format("[{0}].[{1}].[{2}].[@{3}]", new String[] { catalog, schema, routine, name });
		return new ColumnDescriptor(ordinal, fullName, catalog, schema, routine, name, mode, type, size,
				TypeMetrics.displaySizeOf(type, size), StringUtils.toInt(scale, 0), nullable && !required,
				mode == DatabaseMetaData.procedureColumnIn || mode == DatabaseMetaData.procedureColumnInOut,
				TypeCodes.getTypeName(type), description, properties);
	}
}
