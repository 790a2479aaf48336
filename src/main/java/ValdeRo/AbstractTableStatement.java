/*
 * Builds a statement's SQL text around one table. The constructor passes the statement's table
 * name to StatementBuilder, and buildSql joins a subclass prefix, the name it receives, an
 * optional list of quoted column names and a subclass suffix.
 */
package ValdeRo;

import java.util.List;

abstract class AbstractTableStatement extends StatementBuilder
{
	protected AbstractTableStatement(int paramInt, List<List<Object>> paramList, PgConnection2 paramAseConnection, Element paramSqlStatement, RowDescription paramRowDescription) throws Exception
	{
		super(paramInt, paramList, paramSqlStatement.getQuery().getTable().getName(), paramAseConnection, paramSqlStatement, paramRowDescription);
	}

	protected abstract String buildPrefix();

	protected abstract String buildSuffix();

	@Override
	protected StringBuilder buildSql(int paramInt, List<List<Object>> paramList, String paramString, ColumnDefinitions<Node> paramColumnList, PgConnection2 paramAseConnection, RowDescription paramParamDescription)
		throws Exception
	{
		StringBuilder localStringBuilder = new StringBuilder();
		// Example: prefix "P ", name t, columns a and b, and suffix " S" give P t ("a","b") S.
		// With no columns the parentheses are left out entirely.
		localStringBuilder.append(buildPrefix()).append(paramString);
		if (paramColumnList.size() > 0) {
			localStringBuilder.append(" (");
			int i = 0;
			for (Node localNode : paramColumnList)
			{
				// i records that a column has already been written, so commas go only between
				// names.
				if (i != 0)
					localStringBuilder.append(",");
				localStringBuilder.append('"').append(escapeIdentifier(localNode.getName())).append('"');
				i = 1;
			}
			localStringBuilder.append(")");
		}
		localStringBuilder.append(buildSuffix());
		return localStringBuilder;
	}

	@Override
	public int getResultType(int paramInt)
	{
		// Every result index reports type 1.
		return 1;
	}
}
