/*
 * Walks a query tree and rewrites the table list of each select so that nested table references
 * become flat references with their joins attached again. Range nodes are split and both sides
 * visited; other row ranges are handled as selects, first by a NormalizationChildVisitor and then
 * by rewriting the table list in place.
 */
package ValdeRo;

import java.util.List;

class NormalizationVisitor extends NodeVisitorBase
{
	public NormalizationVisitor(NodeVisitorBase parent, List<Exception> exceptions)
	{
		super(parent, exceptions);
	}

	@Override
	public void visit(QueryNode queryNode, TaskContextBase connCtx, NodeContext optCtx)
		throws Exception
	{
		// Nodes that are not row ranges, including leaves reached through the recursion, are left
		// alone.
		if (!(queryNode instanceof RowRange)) {
			return;
		}
		if (queryNode instanceof RangeNode) {
			visit(((RangeNode)queryNode).getLeft(), connCtx, optCtx);
			visit(((RangeNode)queryNode).getRight(), connCtx, optCtx);
		} else {
			SelectQuery queryExpr = (SelectQuery)queryNode;
			NormalizationChildVisitor normalizationChildVisitor =
				new NormalizationChildVisitor(this, this.exceptions, connCtx, optCtx);
			normalizationChildVisitor.visitSelect(queryExpr);
			ColumnDefinitions colDefs = queryExpr.getTables();
			boolean replacedCol = false;
			for (int i = 0; i < colDefs.size(); ++i) {
				TableName id = (TableName)colDefs.get(i);
				if (id.isNested()) {
					TableName newId = normalize(id);
					colDefs.set(i, newId);
					replacedCol = true;
					id = newId;
				}
				// This test runs on the already flattened reference, so a nested entry can be
				// normalized a second time. Entries that need normalization but are not supported
				// stop the whole visit with an SQL error.
				if (NormalizationRules.requiresNormalization(id)) {
					if (!NormalizationRules.isSupported(id)) {
						throw ErrorFactory.create(new ErrorBuilder.Builder().code(0).source(ErrorCategory.SQL).messageWithArgs("Normalization is not supported for the SQL statement '{0}'.",
									new Object[] { queryExpr.toString() }).detail("exception.code", "Normalization No Support Exception").build());
					}
					colDefs.set(i, normalize(id));
					replacedCol = true;
				}
			}
			// The list is written back only when at least one entry changed.
			if (replacedCol) {
				queryExpr.setTables(colDefs);
			}
		}
	}

	/**
	 * Recursively unwraps nested references down to a plain table. It copies that table without
	 * its join or nesting, then attaches the joins again with TableJoiner. When a nested reference
	 * carries its own alias, that alias replaces the inner one.
	 */
	private static TableName normalize(TableName id) throws Exception
	{
		TableName ret = id;
		if (id.isNested()) {
			ret = normalize(id.getNested());
			if (id.isAliased()) {
				ret = TableName.builder(ret.getCatalog(), ret.getSchema(), ret.getName())
							.withAlias(id.getAlias()).withJoin(ret.getJoin()).withNested(ret.getNested()).withOptions(ret.getOptions()).withFlags(ret.getFlags())
							.withModifiers(ret.getModifiers()).withAttributes(ret.getAttributes()).build();
			}
		} else {
			ret = TableName.builder(id.getCatalog(), id.getSchema(), id.getName())
						.withAlias(id.getAlias()).withJoin((ColumnList)null)
						.withNested((TableName)null).withOptions(id.getOptions()).withFlags(id.getFlags())
						.withModifiers(id.getModifiers()).withAttributes(id.getAttributes()).build();
		}
		// The support check is made on the reference as passed in, not on the rebuilt one.
		if (NormalizationRules.isSupported(id)) {
			ColumnDefinitions cols = new ColumnDefinitions<ColumnList>();
			// The list holds the direct join first, then the further join clauses that
			// ColumnUtils.collectJoins gathers from the joined table. Each join is applied to the
			// result of the one before it, in list order.
			if (id.hasJoin()) {
				cols.add(id.getJoin());
				ColumnUtils.collectJoins(cols, id.<JoinClause>getJoin().getTable());
			}
			for (int i = 0; i < cols.size(); ++i) {
				JoinClause list = (JoinClause)cols.get(i);
				TableName col;
				// unwrap nested table references down to the innermost one
				for (col = list.getTable(); col.isNested(); col = col.getNested()) {
					;
				}
				// The joined table is copied without its own join or nesting, so the only joins in
				// the result are the ones attached here.
				col = TableName.builder(col.getCatalog(), col.getSchema(), col.getName())
						.withAlias(col.getAlias()).withJoin((ColumnList)null).withNested((TableName)null).withOptions(col.getOptions()).withFlags(col.getFlags()).withModifiers(col.getModifiers()).withAttributes(col.getAttributes())
						.build();
				ret = TableJoiner.join(ret, col, list.getJoinType(), list.getCondition(), list
						.getUsing(), list.getHint());
			}
		} else if (id.hasJoin()) {
			JoinClause list2 = id.getJoin();
			TableName col2 = list2.getTable();
			if (col2 != null && col2.isNested()) {
				col2 = normalize(col2);
			}
			ret = TableJoiner.join(ret, col2, list2.getJoinType(), list2.getCondition(), list2.getUsing(), list2.getHint());
		}
		return ret;
	}
}
