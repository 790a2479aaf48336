package ValdeRo;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Describes the columns of the result of a query over a virtual table before its rows are read:
 * a column the driver computes (a JSON or XML function) gets the type its function gives
 * (JSON_COUNT an INTEGER, JSON_SUM/AVG/MIN/MAX a DOUBLE, the others a VARCHAR); a column of the
 * data source gets the type of its column in the table it reads, found in the metadata of the
 * connection (a VARCHAR when it cannot be found). Each column is named by its alias, else by its
 * name or function.
 */
public class ColumnDescriber
{
	private final ConnectionProperties context;
	private final SelectNode select;

	/**
	 * Creates a describer.
	 *
	 * @param context the connection, whose metadata gives the columns of the tables
	 * @param select the query
	 */
	public ColumnDescriber(ConnectionProperties context, SelectNode select)
	{
		this.context = context;
		this.select = select;
	}

	/**
	 * Describes the columns of the query's result, in the order of its select list.
	 */
	public List<ColumnSpec> describe() throws Exception
	{
		List<ColumnSpec> result = new ArrayList<ColumnSpec>();
		if (select == null)
		{
			return result;
		}
		List<TableName> tables = TableReferences.collect(select);
		List<ColumnSpec[]> schemas = null;
		for (Node item : select.getColumns())
		{
			String function = item instanceof FunctionCall ? ((FunctionCall) item).getName() : null;
			if (function != null && (VirtualTable.isVirtualFunction(function)))
			{
				String name = item.getAlias() != null ? item.getAlias() : function;
				result.add(functionColumn(name, function));
				continue;
			}
			String name = item.getAlias() != null ? item.getAlias() : item.getName();
			if (name == null)
			{
				name = Expression.sqlOf(item).trim();
			}
			if (schemas == null)
			{
				schemas = new ArrayList<ColumnSpec[]>();
				for (TableName table : tables)
				{
					String catalog = table.getCatalog() != null ? table.getCatalog() : context.getDefaultCatalog();
					String schema = table.getSchema() != null ? table.getSchema() : context.getDefaultSchema();
					ColumnSpec[] columns = context.connect(false).getColumns(catalog, schema, table.getTable(), null);
					schemas.add(columns == null ? new ColumnSpec[0] : columns);
				}
			}
			ColumnSpec found = item instanceof ReferenceNode || item.getName() != null ? find(schemas, item.getName()) : null;
			result.add(found != null ? labelled(found, name) : new ColumnSpec(name, Types.VARCHAR, 2000));
		}
		return result;
	}

	/** Describes a column that a JSON or XML function computes. */
	static ColumnSpec functionColumn(String name, String function)
	{
		String f = function.toUpperCase(Locale.ROOT);
		if (f.equals("JSON_COUNT"))
		{
			return new ColumnSpec(name, Types.INTEGER, 10);
		}
		if (f.equals("JSON_SUM") || f.equals("JSON_AVG") || f.equals("JSON_MIN") || f.equals("JSON_MAX"))
		{
			return new ColumnSpec(name, Types.DOUBLE, 15);
		}
		return new ColumnSpec(name, Types.VARCHAR, 2000);
	}

	private static ColumnSpec find(List<ColumnSpec[]> schemas, String name)
	{
		if (name == null)
		{
			return null;
		}
		String plain = name.startsWith("\"") && name.endsWith("\"") && name.length() > 1 ? name.substring(1, name.length() - 1) : name;
		for (ColumnSpec[] columns : schemas)
		{
			for (ColumnSpec column : columns)
			{
				if (column.getName() != null && column.getName().equalsIgnoreCase(plain))
				{
					return column;
				}
			}
		}
		return null;
	}

	private static ColumnSpec labelled(ColumnSpec column, String name)
	{
		if (name.equalsIgnoreCase(column.getName()))
		{
			return column;
		}
		return new ColumnSpec(column.getId(), column.catalog, column.schema, column.table, null, name, null,
				column.type, column.size, column.digits, column.nullable, column.displaySize, column.flags,
				column.defaultValue, column.comment, column.properties);
	}
}
