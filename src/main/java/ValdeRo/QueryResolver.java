package ValdeRo;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Resolves the parts of a parsed query that the steps after it need named. With the option
 * FormulaAlias, each formula of the select list that has no alias (a function call, written as
 * a call node or as the text NAME(...)) gets one: the name of its function, numbered when the
 * name is taken already (JSON_EXTRACT, JSON_EXTRACT1, ...). The columns of the result are then
 * known by these names.
 *
 * <p>QueryText.resolve(query, connection, options) is this method.
 */
public final class QueryResolver
{
	private QueryResolver()
	{
	}

	/**
	 * Resolves a query in place.
	 *
	 * @param query the query (a statement that is no SELECT is left as it is)
	 * @param connection the connection the query runs on (its log gets the aliases given), or null
	 * @param options the steps to apply (FormulaAlias), or null for none
	 */
	public static void resolve(QueryText query, ConnectionProperties connection, Options options) throws Exception
	{
		if (query == null || options == null || query.getSelect() == null)
		{
			return;
		}
		if (!options.getBoolean(OptionKey.FormulaAlias, false))
		{
			return;
		}
		ColumnDefinitions<Node> columns = query.getSelect().getColumns();
		Set<String> taken = new HashSet<String>();
		for (Node item : columns)
		{
			String name = item.getAlias() != null ? item.getAlias() : item instanceof ReferenceNode ? item.getName() : null;
			if (name != null)
			{
				taken.add(name.toUpperCase(Locale.ROOT));
			}
		}
		for (Node item : columns)
		{
			if (item.getAlias() != null)
			{
				continue;
			}
			String function = functionName(item);
			if (function == null)
			{
				continue;
			}
			String alias = function;
			for (int n = 1; taken.contains(alias.toUpperCase(Locale.ROOT)); n++)
			{
				alias = function + n;
			}
			taken.add(alias.toUpperCase(Locale.ROOT));
			item.setAlias(alias);
			if (connection != null)
			{
				connection.log(5, LogCategory.QUERY, "The formula {0} is named {1}.", Expression.sqlOf(item), alias);
			}
		}
	}

	/**
	 * Returns the name of the function that a select item calls, or null when it is no call.
	 */
	static String functionName(Node item)
	{
		if (item instanceof FunctionCall)
		{
			return ((FunctionCall) item).getName();
		}
		if (item instanceof ReferenceNode || item.getName() != null)
		{
			return null;
		}
		String text = Expression.sqlOf(item).trim();
		int open = text.indexOf('(');
		if (open <= 0 || !text.endsWith(")") || closingParenthesis(text, open) != text.length() - 1)
		{
			return null;
		}
		String name = text.substring(0, open).trim();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_')
			{
				return null;
			}
		}
		return name.isEmpty() || Character.isDigit(name.charAt(0)) ? null : name;
	}

	/** Returns the position of the parenthesis that closes the one at open, or -1. */
	private static int closingParenthesis(String text, int open)
	{
		int depth = 0;
		char quote = 0;
		for (int i = open; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (quote != 0)
			{
				if (c == quote)
				{
					quote = 0;
				}
			}
			else if (c == '\'' || c == '"')
			{
				quote = c;
			}
			else if (c == '(')
			{
				depth++;
			}
			else if (c == ')' && --depth == 0)
			{
				return i;
			}
		}
		return -1;
	}
}
