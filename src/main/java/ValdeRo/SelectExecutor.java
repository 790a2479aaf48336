package ValdeRo;

import java.util.List;

class SelectExecutor extends AbstractParamsStep {
	protected SelectExecutor(Element parent) {
		super(parent);
	}

	@Override
	protected AbstractTableStatement createResult(int capacity, List<List<Object>> signatures, PgConnection2 context, Element parent) throws Exception {
		return new MultiRowInsertBuilder(capacity, signatures, context, parent, this);
	}

	@Override
	protected void fillParameters(ColumnDefault node, ColumnList provider, boolean implicitTypeOk) throws Exception {
		super.fillParameters(node, provider, true);
	}

	@Override
	protected void executeStatement(AbstractTableStatement s, PgConnection2 context) throws Exception {
		PreparedCursorStatement ps = new PreparedCursorStatement(s.getSql(), false, context, getParent());
		ps.bind(s.getParameterRows(), 0, false);
		ps.execute();
	}
}
