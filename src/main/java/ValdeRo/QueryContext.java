package ValdeRo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The context in which a query is rewritten or built for a data source: the key under which
 * the dialect looks up how to build it (as the name of the select function of a pair of
 * tables), and the clauses that the query being built already has.
 */
public class QueryContext
{
	private final Object key;
	private final Set<Object> clauses = new HashSet<Object>();

	/** Creates a context without key. */
	public QueryContext()
	{
		this(null);
	}

	/**
	 * Creates a context.
	 *
	 * @param key the key under which the dialect looks up how to build the query
	 */
	public QueryContext(Object key)
	{
		this.key = key;
	}

	/** Returns the key under which the dialect looks up how to build the query, or null. */
	public Object getKey()
	{
		return key;
	}

	/** Records that the query being built has a clause. */
	public void add(Object clause)
	{
		if (clause != null)
			clauses.add(clause);
	}

	/** Tells whether the query being built has a clause. */
	public boolean contains(Object clause)
	{
		return clause != null && clauses.contains(clause);
	}

	/**
	 * Builds the select of a pair condition (see PairMatcher): SELECT fields FROM table WHERE
	 * (fields) function ((values) ...), the rows being the condition's own values and, when the
	 * builder consumed the condition, the value rows of the simplified condition whose field group
	 * is the same fields.
	 *
	 * @param table the table
	 * @param function how the dialect matches fields against rows of values
	 * @param values the values of the condition, in the order of the fields
	 * @param fields the fields compared and selected, or null
	 * @param rows the value rows of the simplified condition
	 * @param groups the field group of each of those rows
	 * @param consumed whether the builder consumed the condition
	 * @param cached the builder's cache state: FALSE where it was disabled
	 * @param parent what the select is part of: its dialect must build selects for the table
	 * @return the select; null where the fields and values do not fit, the cache was disabled or
	 *         the dialect does not build selects for the table
	 */
	public SelectStatement buildPairSelect(TableName table, SelectFunction function, Expression[] values,
			SelectField[] fields, List<Expression[]> rows, List<SelectField[]> groups, boolean consumed,
			Boolean cached, QueryParent parent) {
		if (fields == null || values == null || fields.length != values.length || Boolean.FALSE.equals(cached)
				|| !parent.getDialect().supports(table)) {
			return null;
		}
		List<String> matched = new ArrayList<String>();
		matched.add(list(values));
		for (int i = 0; consumed && rows != null && groups != null && i < rows.size() && i < groups.size(); i++) {
			String row = list(rows.get(i));
			if (list(groups.get(i)).equals(list(fields)) && !matched.contains(row)) {
				matched.add(row);
			}
		}
		StringBuilder select = new StringBuilder();
		for (SelectField f : fields) {
			select.append(select.length() > 0 ? ", " : "").append(f);
		}
		String sql = "SELECT " + select + " FROM " + table.getFullName() + " WHERE " + function.write(list(fields), matched);
		return (SelectStatement) QueryText.parse(sql).getStatement();
	}

	/** Writes the SQL of a list: expressions (a field's expression) comma separated. */
	static String list(Object[] items) {
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			Expression e = item instanceof SelectField ? ((SelectField) item).getExpression() : (Expression) item;
			sb.append(sb.length() > 0 ? ", " : "").append(Expression.sqlOf(e));
		}
		return sb.toString();
	}
}
