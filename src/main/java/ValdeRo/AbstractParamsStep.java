/*
 * Builds the parameter list for a statement step and takes a shortcut when the target table
 * declares no columns. In that case the constructor keeps the value rows, and fillParameters reads
 * them directly instead of using the inherited filling. Otherwise the field is null and the
 * superclass does the work. createPlan and createStep both end in the abstract createResult, so
 * each subclass decides which statement object is produced.
 */
package ValdeRo;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractParamsStep extends AbstractStatementStep {
    /**
     * Null whenever the table has at least one column; it is set once in the constructor and only
     * read afterwards.
     */
    private ColumnDefinitions<Expression[]> cachedRows;

    protected AbstractParamsStep(final Element query) {
        super(query, query.getQuery().getTable().getColumns());

        // without an explicit column list the value rows are used directly
        this.cachedRows = (query.getQuery().getTable().getColumns().size() > 0 ? null : query.getQuery().getValues().getRows());
    }

    protected abstract AbstractTableStatement createResult(int poolId, List<List<Object>> batch, PgConnection2 connection, Element executor) throws Exception;

    protected AbstractTableStatement createStep(int offset, List<List<Object>> data, PgConnection2 conn, Element stmt) throws Exception {
        return this.createResult(offset, data, conn, stmt);
    }

    @Override
    protected ColumnDefinitions<Node> getRows(final ColumnDefault query) {
        return query.getNodes();
    }

    @Override
    protected void fillParameters(final ColumnDefault query, final ColumnList paramMap, final boolean parametrized) throws Exception {
        if (this.cachedRows == null) {
            super.fillParameters(query, paramMap, parametrized);
            return;
        }

        final List<Object> result = new ArrayList<>();
        for (int row = 0; row < this.cachedRows.size(); row++) {
            final Expression[] inserts = this.cachedRows.get(row);
            for (int col = 0; col < inserts.length; col++) {
                final Expression insert = inserts[col];

                // Only TypedLiteral cells add an entry, in row-major order: two rows of three
                // literals give six values, while any other kind of expression is skipped without
                // a placeholder.
                if (insert instanceof TypedLiteral) {
                    final TypedLiteral expr = (TypedLiteral) insert;

                    Object param = null;
                    if (expr.isParameter()) {
                        param = this.resolveParameter(expr, paramMap, parametrized);
                    }
                    else {
                        final LiteralValue value = expr.getValue();
                        // A missing value or one typed NULL leaves param null, but the slot is
                        // still added, so later positions do not shift.
                        if (value != null && value.getType() != DataType.NULL) {
                            param = value.getObject();
                        }
                    }

                    result.add(param);
                }
            }
        }
        this.setParameters(result);
    }

    @Override
    protected AbstractTableStatement createPlan(int position, List data, PgConnection2 client, Element stub) throws Exception {
        return this.createStep(position, data, client, stub);
    }
}
