package ValdeRo;

/**
 * The standard SQL dialect: identifiers in double quotes (a double quote in a name is doubled),
 * qualified names written as their quoted parts joined by dots, ? as parameter marker. Every
 * other hook is SqlTextVisitor's default, so the tree writes the rest as standard SQL.
 */
public class DefaultEscaper extends SqlTextVisitor
{
	/** Creates the standard SQL dialect. */
	public DefaultEscaper()
	{
	}

	/** Quotes an identifier in double quotes, doubling the double quotes in it. */
	@Override
	public String quoteIdentifier(String name)
	{
		if (name == null)
			return null;
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Writes the qualified name of a table: its non-empty parts (catalog, schema, table) quoted
	 * and joined by dots.
	 */
	@Override
	public String formatQualifiedName(String database, String schema, String table)
	{
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] {database, schema, table})
		{
			if (part == null || part.isEmpty())
				continue;
			if (sb.length() > 0)
				sb.append('.');
			sb.append(quoteIdentifier(part));
		}
		return sb.toString();
	}

	/** Writes a string literal: in single quotes, the single quotes in it doubled. */
	public String quoteString(String value)
	{
		if (value == null)
			return "NULL";
		return "'" + value.replace("'", "''") + "'";
	}
}
