package ValdeRo;

import java.util.List;

/**
 * Runs the rows of an INSERT batch as multi-row INSERT statements, each run as it is (the live
 * connection's executor when neither a cursor nor a streaming mode is asked for).
 */
class DirectExecutor extends AbstractParamsStep
{
	protected DirectExecutor(Element parent)
	{
		super(parent);
	}

	@Override
	protected AbstractTableStatement createResult(int capacity, List<List<Object>> rows, PgConnection2 context, Element parent) throws Exception
	{
		return new MultiRowInsertBuilder(capacity, rows, context, parent, this);
	}
}
