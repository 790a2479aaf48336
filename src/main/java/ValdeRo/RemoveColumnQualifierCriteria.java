/*
 * Command task under OptionKey.RemoveCatalogColumnQualifier. For applicable subqueries it runs a
 * CleanupVisitor over the subquery with this task's scope and records problems in the shared error
 * list.
 */
package ValdeRo;

import java.util.List;

public final class RemoveColumnQualifierCriteria extends CommandTask
{
	public RemoveColumnQualifierCriteria(InsertScope paramInsertScope, List<Exception> paramList)
	{
		super(OptionKey.RemoveCatalogColumnQualifier, paramInsertScope, paramList);
	}

	@Override
	public void apply(ColumnDefault paramSubQuery, LexicalContext paramLexicalContext)
	{
		new CleanupVisitor(null, this.errors).visit(paramSubQuery, this.scope, paramLexicalContext);
	}

	@Override
	protected boolean accepts(ColumnDefault paramSubQuery)
	{
		return isApplicable(paramSubQuery);
	}
}
