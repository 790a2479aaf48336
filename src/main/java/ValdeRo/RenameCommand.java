package ValdeRo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * RENAME [TABLE] a TO b, which PostgreSQL writes ALTER TABLE a RENAME TO b: the statement is
 * rewritten so, then run on the server.
 */
public class RenameCommand extends ServerCommand
{
	/** A name, qualified or not, of parts quoted ("...") or not. */
	private static final String NAME = "(?:\"(?:[^\"]|\"\")*\"|[^\\s\";])+";

	/** The last part of a qualified name. */
	private static final Pattern LAST_PART = Pattern.compile("(?:\"(?:[^\"]|\"\")*\"|[^.\"]+)$");

	private static final Pattern RENAME = Pattern.compile(
		"^\\s*RENAME\\s+(?:TABLE\\s+)?(" + NAME + ")\\s+TO\\s+(" + NAME + ")\\s*;?\\s*$", Pattern.CASE_INSENSITIVE);

	public RenameCommand()
	{
		super("RENAME");
	}

	@Override
	public void setQueryText(QueryText queryText)
	{
		super.setQueryText(queryText == null ? null : QueryText.parse(toAlterTable(queryText.getSql())));
	}

	/**
	 * Writes RENAME [TABLE] a TO b as ALTER TABLE a RENAME TO b (the new name without its
	 * schema, which stays that of the table).
	 */
	static String toAlterTable(String sql)
	{
		Matcher m = RENAME.matcher(sql);
		if (!m.matches())
			throw new SqlException("42601", "RENAME takes a table and its new name: RENAME TABLE a TO b.");
		Matcher last = LAST_PART.matcher(m.group(2));
		String to = last.find() ? last.group() : m.group(2);
		return "ALTER TABLE " + m.group(1) + " RENAME TO " + to;
	}
}
