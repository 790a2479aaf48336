package ValdeRo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PREPARE TABLE t: reads the columns of a table from the server ahead of the statements that
 * use it and keeps them in the statement's tables; fails when the table has no columns (it does
 * not exist).
 */
public class PrepareTableCommand extends AbstractTask
{
	private static final Pattern PREPARE = Pattern.compile("^\\s*PREPARE\\s+TABLE\\s+(.+?)\\s*;?\\s*$",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	@Override
	public Connection2 execute() throws Exception
	{
		String sql = query == null ? "" : query.getSql();
		Matcher m = PREPARE.matcher(sql);
		if (!m.matches())
			throw new SqlException("42601", "PREPARE TABLE takes the name of a table: " + sql);
		TableName target = TableName.parse(m.group(1));
		ColumnInfo[] columns = getColumns(target);
		if (columns.length == 0)
			throw new SqlException("42P01", "The table " + m.group(1) + " does not exist.");
		if (tables == null)
			tables = new Hashtable<String, CachedTable>();
		tables.put(target.getName().toLowerCase(), new CachedTable(columns));
		table = target;
		return new ViewExecutor(properties, null).setRows(new ColumnInfo[0], new ArrayList<Object>()).build();
	}

	@Override
	public void ai_() throws Exception
	{
		super.ai_();
		if (r)
			a(1, "PREPARE TABLE");
	}
}
