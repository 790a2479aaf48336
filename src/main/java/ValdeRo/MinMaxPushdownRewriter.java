/*
 * Tries to answer a lone MIN or MAX over a not-null column by ordering on that column and taking
 * one row. transform clones the select and checks that it has no grouping, filtering, ordering,
 * paging, distinct or window clauses. It then rewrites the clone and runs it once through the
 * connection's copy API. Only when that run completes are the clone's items, order and limit
 * copied into the original node, and failures go to the shared errors list instead of being
 * thrown.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

/**
 * Transform Min/Max
 *
 *         return null prohibits further silent transformation.
 */
public final class MinMaxPushdownRewriter
  extends CommandTask
{

    /**
     * Stays null when getCopyApi throws, which makes isApplicable refuse every node.
     */
    private QueryRunner dialect = null;

    public MinMaxPushdownRewriter(OptionKey tr,
            DatabaseConnection connection, StatementContext sCtx,
            List<Exception> errors) {
	super(tr, sCtx, errors);
	try {
	    this.dialect = connection.getCopyApi();
	} catch (Exception r) {
	}
    }

    @Override
    protected boolean isApplicable(QueryNode node) {
	if ((this.option != OptionKey.TransformMinFunction
		&& this.option != OptionKey.TransformMaxFunction)
		|| this.dialect == null) {
	    return false;
	}
	return isSupported(node);
    }

    private void rewriteQuery(SelectQuery query,
	    java.util.List<FunctionCall> calls) {
	ColumnDefinitions orderBy = new ColumnDefinitions();
	for (FunctionCall g : calls) {
	    ReferenceNode n = (ReferenceNode) g.getArguments().get(0);
	    // MAX(x) becomes ORDER BY x DESC and MIN(x) becomes ORDER BY x ASC, so the first row holds
	    // the extreme value.
	    SortOrder o = this.option == OptionKey.TransformMaxFunction
		    ? SortOrder.Desc : SortOrder.Asc;
	    orderBy.add(new TableItem(n, o, false, false));
	    int idx = query.getItems().indexOf(g);
	    if (idx != -1) {
		Node expr = n;
		// The label is carried over so the rewritten column keeps the aggregate's output name; for
		// example, MAX(id) AS top becomes id AS top.
		if (g.hasLabel()) {
		    expr = new ReferenceNode(n.getTable(),
			    n.getName(), g.getLabel(), n.getQualifier(), true,
			    n.getColumnInfo());
		}
		query.getItems().set(idx, expr);
	    }
	}

	// The existing ORDER BY is replaced, not extended; queries that had one were already turned
	// away. With LIMIT 1, SELECT MAX(id) FROM t becomes SELECT id FROM t ORDER BY id DESC LIMIT 1.
	query.setOrderBy(orderBy);
	query.setLimit(new TypedLiteral(new LiteralToken(
		DataType.NUMBER, "1")));
    }

    /**
     * Returns true if the query uses clauses that prevent the transformation.
     */
    private static boolean isSimpleQuery(SelectQuery query) {
	List c = query.getGroupBy();
	if (c != null && !c.isEmpty()) {
	    return true;
	}

	AbstractStatement h = query.getHaving();
	if (h != null) {
	    return true;
	}

	if (query.getWhere() != null) {
	    return true;
	}
	c = query.getOrderBy();
	if (c != null && !c.isEmpty()) {
	    return true;
	}
	if (query.getLimitExpression() != null) {
	    return true;
	}
	if (query.getOffset() != null) {
	    return true;
	}
	if (query.isDistinct()) {
	    return true;
	}
	if (!TableUtils.isPlainTable(query.getTable())) {
	    return true;
	}
	c = query.getJoins();
	if (c != null && c.size() > 1) {
	    return true;
	}
	c = query.getWindows();
	if (c != null && c.size() > 0) {
	    return true;
	}
	return false;
    }

    private List<FunctionCall> collectMinMaxCalls(
	    TableName table, List<Node> items) {
	java.util.List<FunctionCall> b = new ArrayList<FunctionCall>();
	for (Node i : items) {
	    if (!(i instanceof FunctionCall)) {
		// Wrapped values are skipped. Any other non-call item, or a call that is not the wanted
		// aggregate on a column reference without FILTER, rejects the whole select list with null.
		if (i instanceof WrappedValue) {
		    continue;
		}
		return null;
	    } else {
		FunctionCall f = (FunctionCall) i;
		List<Expression> a1 = f.getArguments();
		String s = this.option == OptionKey.TransformMaxFunction ? "MAX"
			: "MIN";
		if (!s.equalsIgnoreCase(f.getName()) || a1.isEmpty()) {
		    return null;
		}
		Expression arg =  a1.get(0);
		if (!(arg instanceof ReferenceNode)) {
		    return null;
		}
		if (f.getFilter() != null) {
		    return null;
		}
		ReferenceNode n = (ReferenceNode) arg;
		TableName tn = n.getTable();
		if (tn == null) {
		    tn = table;
		}

		// MIN and MAX skip NULLs but ordering does not, so a column that may hold NULL could put a
		// NULL row first; only columns found and declared not nullable pass.
		if (this.isColumnNullable(tn, n.getName())) {
		    return null;
		}

		b.add(f);
	    }
	}
	return b;
    }

    /**
     * Returns true unless the column is known and declared not nullable.
     */
    private boolean isColumnNullable(
	    TableName table, String column) {
	try {
	    ColumnSpec[] cols = ((StatementContext) this.context).getColumns(table.getCatalog(),
		    table.getSchema(), table.getName());
	    if (cols != null && cols.length > 0) {
		for (int i = 0; i < cols.length; i++) {
		    ColumnSpec spec = cols[i];
		    if (StringUtils.isEqual(column,
			    spec.getName())) {
			return spec.isNullable();
		    }
		}
		return true;
	    } else {
		return true;
	    }
	} catch (Exception r) {
	    return true;
	}
    }

    @Override
    public void transform(QueryNode node, NlsCaptions captions) {
	try {
	    if (!(node instanceof SelectQuery)) {
		return;
	    }
	    if (isSimpleQuery((SelectQuery) node)) {
		return;
	    }
	    // Works on a clone so the original node is left untouched unless the trial run completes.
	    SelectQuery c = (SelectQuery) node.clone();
	    TableName b = c.getTable();
	    java.util.List<FunctionCall> m = this
		    .collectMinMaxCalls(b, c.getItems());
	    // Exactly one aggregate is required, since a single ordering with LIMIT 1 cannot give the
	    // extremes of two columns.
	    if (m == null || m.isEmpty() || m.size() > 1) {
		return;
	    }
	    rewriteQuery(c, m);
	    ConnectionContext r = new ConnectionContext(
		    new QueryText(c),
		    1);

	    if (this.dialect.execute(r)
		    .getStatus() == CompletionStatus.Complete) {
		node.setItems(c.getItems());
		((SelectQuery) node).setOrderBy(c.getOrderBy());
		((SelectQuery) node).setLimit(c.getLimit());
	    }
	} catch (Exception r) {
	    errors.add(r);
	}
    }
}
