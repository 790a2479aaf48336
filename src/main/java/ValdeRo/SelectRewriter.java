/*
 * Rewrites column references in a parsed SELECT so that a table qualifier given by alias points to
 * the matching table object of that select. visit walks set operations down to each select, scans
 * it, and for a select with a FROM builds one AliasResolver for rewriteSelect. rewriteSelect
 * passes projections, join tables and conditions, WHERE, HAVING, GROUP BY and ORDER BY through
 * ExpressionRewriter. The resolver's clause is mutable shared state: each setClause call holds for
 * every later rewrite, nested selects included.
 */
package ValdeRo;

import java.util.List;

final class SelectRewriter extends BaseVisitor {
	/**
	 * Shared by every instance; handed to ColumnResolver when it collects the tables of a select.
	 */
	private final static NullCheck matcher = new BooleanFlag(true);

	public SelectRewriter(BaseVisitor parent, List<Exception> errors) {
		super(parent, errors);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void visit(QueryNode node, QueryContext context, ScopeContext scope) throws Exception {
		// Anything that is not a Node is skipped without recording an error.
		if (!(node instanceof Node)) {
			return;
		}

		// Both sides are visited with the same context and scope; nested set operations recurse
		// until they reach plain selects.
		if (node instanceof SetOperation) {
			visit(((SetOperation) node).getLeft(), context, scope);
			visit(((SetOperation) node).getRight(), context, scope);
			return;
		}

		// Any other Node must be a SelectStatement; a different type fails here with a
		// ClassCastException.
		SelectStatement select = (SelectStatement) node;
		SelectScanner scanner = new SelectScanner(this, errors, context, scope);
		scanner.scan(select);
		// The scan above still runs for a select without FROM, but with no tables there is nothing
		// to resolve aliases against.
		if (select.getFrom() == null) {
			return;
		}

		ColumnDefinitions<TableName> tableList = ColumnResolver.resolveColumns(select, matcher);
		// The resolver keeps the projection list as it is now; rewriteSelect installs a fresh
		// list, so matches compares against the original items.
		AliasResolver resolver = new AliasResolver(tableList, select.getProjections(), this, context);
		rewriteSelect(select, resolver, context);
	}

	@SuppressWarnings("unchecked")
	private void rewriteSelect(SelectStatement select, AliasResolver resolver, QueryContext context) {
		/*
		 * Preprocess SELECT
		 */
		ColumnDefinitions<SelectItem> selectItems = select.getProjections();
		ColumnDefinitions<SelectItem> newItems = new ColumnDefinitions<SelectItem>();

		for (int i = 0; i < selectItems.size(); i++) {
			SelectItem selectItem = selectItems.get(i);

			// A subquery item is not rewritten as an expression: its inner select is rewritten in
			// place with this resolver when it has a FROM, and the item itself is kept.
			if (selectItem instanceof NullNode) {
				Node subquery = ((NodeWrapper) selectItem.getOwner()).getNode();
				if (subquery.getFrom() != null) {
					rewriteSelect((SelectStatement) subquery, resolver, context);
				}

				newItems.add(selectItem);
			} else {
				newItems.add((SelectItem) ExpressionRewriter.rewrite(selectItem, null, resolver));
			}
		}

		select.setSelectItems(newItems);

		/*
		 * Preprocess FROM
		 */
		TableName fromNode = select.getFrom();
		TableName joinedTable;

		// The next join comes from the table just handled, so a rebuilt table must carry the same
		// joins or the walk would stop early.
		for (JoinItem join = fromNode.getJoins(); join != null; join = joinedTable.getJoins()) {
			AbstractStatement expression = join.getCondition();
			joinedTable = join.getTable();

			// A subquery table is processed as a temporary select with no projections whose FROM
			// is the inner table; errors are collected so the outer rewrite continues.
			if (joinedTable.isSubquery()) {
				SelectStatement subquery = new SelectStatement(null);
				subquery.setSelectItems(new ColumnDefinitions<SelectItem>());
				subquery.setFrom(joinedTable.getInnerTable());

				try {
					visit(subquery, context, ScopeContext.forSelect(subquery));
				} catch (Exception e) {
					errors.add(e);
				}

				// A different object after the visit means the inner table was rebuilt, so the
				// table name is recreated around it, keeping its name, alias and joins.
				if (joinedTable.getInnerTable() != subquery.getFrom()) {
					// replace table name
					joinedTable = TableName.builder(null, null, joinedTable.getName()).withAlias(joinedTable.getAlias()).withJoins(joinedTable.getJoins())
							.withInnerTable(subquery.getFrom()).withRange((Node) null).withFlags((TableFlags) null).withIndexHint((TableIndexHint) null)
							.withSampling((TableSampling) null).build();
				}
			}

			// replace join table
			if (joinedTable != join.getTable()) {
				JoinItem newJoin = new JoinItem(join.getJoinType(), joinedTable, join.getCondition(), join.getAlias(), join.getOptions());

				fromNode = ExpressionRewriter.replaceJoin(fromNode, join, newJoin);
				// Reassigned so that the condition replacement below looks up the new join inside
				// fromNode, not the replaced one.
				join = newJoin;
			}

			// replace join item
			AbstractStatement newExpression = (AbstractStatement) ExpressionRewriter.rewrite(expression, null, resolver);
			// The join is replaced only when the rewriter returned a different object.
			if (expression != newExpression) {
				JoinItem newJoin = new JoinItem(join.getJoinType(), join.getTable(), newExpression, join.getAlias(), join.getOptions());
				fromNode = ExpressionRewriter.replaceJoin(fromNode, join, newJoin);
			}
		}

		select.setFrom(fromNode);

		/*
		 * Preprocess WHERE
		 */
		if (select.getWhere() != null) {
			select.setWhere((AbstractStatement) ExpressionRewriter.rewrite(select.getWhere(), null, resolver));
		}

		/*
		 * Preprocess HAVING
		 */
		if (select.getHaving() != null) {
			// setClause returns the same resolver, so HAVING stays set until GROUP BY and ORDER BY
			// switch it.
			select.setHaving((AbstractStatement) ExpressionRewriter.rewrite(select.getHaving(), null, resolver.setClause(QueryClause.HAVING)));
		}

		/*
		 * Preprocess group by
		 */
		ColumnDefinitions<Expression> groupItems = select.getGroupBy();

		for (int i = 0; i < groupItems.size(); i++) {
			Expression expression = (Expression) groupItems.get(i);
			Expression newExpr = ExpressionRewriter.rewrite(expression, null, resolver.setClause(QueryClause.GROUPBY));
			if (newExpr != expression) {
				// Replaced inside the existing list, which is then stored back with the original
				// group-by flag.
				groupItems.set(i, newExpr);
			}
		}

		select.setGroupBy(groupItems, select.getGroupByFlag());

		/*
		 * Preprocess order by
		 */
		ColumnDefinitions<TableItem> orderItems = select.getOrderBy();

		for (int i = 0; i < orderItems.size(); i++) {
			TableItem orderItem = (TableItem) orderItems.get(i);
			Expression expr = ExpressionRewriter.rewrite(orderItem.getExpression(), null, resolver.setClause(QueryClause.ORDERBY));
			if (expr != orderItem.getExpression()) {
				// Only the expression changes; direction, null ordering and collation are copied
				// from the old item.
				orderItems.set(i, new TableItem(expr, orderItem.getDirection(), orderItem.getNulls(), orderItem.getCollation()));
			}
		}

		select.setOrderBy(orderItems);
	}

	class AliasResolver implements RewriteRule {
		private final ColumnDefinitions<TableName> tableList;
		private final ColumnDefinitions<SelectItem> selectItems;
		private QueryClause clause;
		SelectRewriter outer;
		QueryContext context;

		public AliasResolver(ColumnDefinitions<TableName> tableList, ColumnDefinitions<SelectItem> selectItems, SelectRewriter outer, QueryContext context) {
			this.clause = QueryClause.NONE;
			this.tableList = tableList;
			this.selectItems = selectItems;
			this.outer = outer;
			this.context = context;
		}

		public AliasResolver setClause(QueryClause clause) {
			this.clause = clause;
			return this;
		}

		@Override
		public boolean matches(Expression e1, Expression e2) {
			// Nested source expressions match so that rewrite can descend into their select.
			if (e1 instanceof WrappedSourceExpression) {
				return true;
			}

			if (!(e1 instanceof ReferenceNode && ((ReferenceNode) e1).getTable() != null)) {
				return false;
			}

			TableName table = ((ReferenceNode) e1).getTable();

			// References qualified by schema or catalog are left alone; only an alias qualifier is
			// resolved.
			if (table.getSchema() != null || table.getCatalog() != null) {
				return false;
			}

			if (clause == QueryClause.ORDERBY || clause == QueryClause.GROUPBY || clause == QueryClause.HAVING) {
				boolean found = false;
				ReferenceNode column = (ReferenceNode) e1;

				for (SelectItem item : this.selectItems) {
					if (item.isColumn() && StringUtils.equalsSafe(item.getName(), column.getName()) && column.getTable() == null) {
						found = true;
						break;
					}
				}

				if (found) {
					return false;
				}
			}

			return true;
		}

		@Override
		public Expression rewrite(Expression e1, Expression e2) {
			if (e1 instanceof WrappedSourceExpression) {
				// The nested select is rewritten in place with this same resolver and its current
				// clause; the expression object itself is returned.
				outer.rewriteSelect((SelectStatement) ((WrappedSourceExpression) e1).getSource(), this, context);
				return e1;
			}

			ReferenceNode column = (ReferenceNode) e1;
			TableName found = null;

			// The first table whose alias equals the reference's table alias wins, so with
			// duplicate aliases later tables are never chosen.
			for (TableName table : this.tableList) {
				if (StringUtils.equalsSafe(column.getTable().getAlias(), table.getAlias())) {
					found = table;
					break;
				}
			}

			// No match leaves the reference as it was; a qualified reference keeps its own alias
			// when rebuilt.
			if (found == null) {
				return column;
			} else if (column.isQualified()) {
				return new ReferenceNodeBuilder().withReference(column).withTable(found).withAlias(column.getAlias()).build();
			} else {
				return new ReferenceNodeBuilder().withReference(column).withTable(found).build();
			}
		}
	}
}
