package ValdeRo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The context that the rewrite steps of a connection work in: the default catalog and schema,
 * the options that switch steps on and off (see {@link RewriteContext}), and what is known of
 * the tables the queries read: the sets of columns that are unique in a table (its primary key
 * and unique constraints), which the steps use to drop work that cannot change the result.
 */
public class TaskContextBase extends RewriteContext {

	private final Map<String, List<List<String>>> uniqueKeys = new HashMap<String, List<List<String>>>();

	/**
	 * Creates a context.
	 *
	 * @param catalog the default catalog, or null
	 * @param schema the default schema, or null
	 * @param options the options of the steps, or null for the defaults
	 */
	public TaskContextBase(String catalog, String schema, OptionSet options) {
		super(catalog, schema, options);
	}

	/**
	 * Records a set of columns whose values are unique in a table.
	 *
	 * @param table the name of the table
	 * @param columns the columns of the key
	 */
	public void addUniqueKey(String table, List<String> columns) {
		String k = table.toLowerCase(Locale.ROOT);
		List<List<String>> keys = uniqueKeys.get(k);
		if (keys == null) {
			keys = new ArrayList<List<String>>();
			uniqueKeys.put(k, keys);
		}
		keys.add(new ArrayList<String>(columns));
	}

	/**
	 * Returns the sets of columns known to be unique in a table (none if nothing is known).
	 *
	 * @param table the table
	 */
	public List<List<String>> getUniqueKeys(TableName table) {
		List<List<String>> keys = table == null || table.getName() == null ? null
				: uniqueKeys.get(table.getName().toLowerCase(Locale.ROOT));
		return keys != null ? keys : new ArrayList<List<String>>();
	}
}
