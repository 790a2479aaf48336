/*
 * Command task under OptionKey.CriteriaWithNot. It renders an applicable subquery as QueryText and
 * runs CriteriaValidator on it, adding any exception to the shared error list instead of throwing
 * it.
 */
package ValdeRo;

import java.util.List;

final class WithNotCriteriaCollector extends CommandTask
{
	public WithNotCriteriaCollector(InsertScope paramInsertScope, List<Exception> paramList)
	{
		super(OptionKey.CriteriaWithNot, paramInsertScope, paramList);
	}

	@Override
	public void apply(ColumnDefault paramSubQuery, LexicalContext paramLexicalContext)
	{
		QueryText localSelectSerializer = new QueryText(paramSubQuery);
		try {
			new CriteriaValidator().validate(localSelectSerializer);
		} catch (Exception localException) {
			this.errors.add(localException);
		}
	}

	@Override
	protected boolean accepts(ColumnDefault paramSubQuery) {
		return isApplicable(paramSubQuery);
	}
}
