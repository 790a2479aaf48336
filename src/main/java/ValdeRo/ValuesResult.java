package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a VALUES list as a result: one row a row of the list, each value its literal's;
 * the columns are named by the list's column names (column1, column2, ... where it names none)
 * and typed by their first non-null value.
 */
public final class ValuesResult
{
	private ValuesResult()
	{
	}

	/**
	 * Makes the result of a VALUES list.
	 *
	 * @param columnList the list (a ValuesNode), as the table reference carries it
	 */
	public static Connection2 create(Object columnList) throws Exception
	{
		ValuesNode values = (ValuesNode) columnList;
		List<Object[]> rows = new ArrayList<Object[]>();
		int width = 0;
		for (Expression[] row : values.getRows())
		{
			Object[] r = new Object[row.length];
			for (int i = 0; i < row.length; i++)
				r[i] = row[i] == null ? null : row[i].evaluate(null, null);
			rows.add(r);
			width = Math.max(width, r.length);
		}
		NodeList<Node> names = values.getTargetColumns();
		ColumnInfo[] columns = new ColumnInfo[width];
		for (int i = 0; i < width; i++)
		{
			int type = Types.VARCHAR;
			for (Object[] r : rows)
			{
				if (i < r.length && r[i] != null)
				{
					type = ColumnEntry.typeOf(r[i]);
					break;
				}
			}
			String name = names != null && i < names.size() ? names.get(i).getName() : "column" + (i + 1);
			columns[i] = new ColumnInfo(i, null, null, null, name, type, 0, 0, 1, 0, false, true, false, false, false,
					false, false, null, null, null);
		}
		return new ViewExecutor(null, null).withData(columns, rows).build();
	}
}
