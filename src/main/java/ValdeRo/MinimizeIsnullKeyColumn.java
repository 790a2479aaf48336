package ValdeRo;

import java.util.List;

/**
 * This visitor rewrites isnull() key column expressions.
 */
final class MinimizeIsnullKeyColumn extends CommandTask {
    /**
     * Create a new instance.
     *
     * @param conn The connection for the visitors;
     * @param content The list of exceptions found while visiting the expressions.
     */
    public MinimizeIsnullKeyColumn(final SessionContext conn, final List<Exception> content) {
        super(OptionKey.MinimizeIsnullKeyColumn, conn, content);
    }

    @Override
    public void visit(final ColumnDefault val, final VisitorState data) {
        try {
            final IsnullKeyRewriter rewriter = new IsnullKeyRewriter(connection);

            rewriter.rewrite(new QueryText(val));
        }
        catch(Exception e) {
            exceptions.add(e);
        }
    }

    @Override
    protected boolean matches(final ColumnDefault val) {
        return matchesDefault(val);
    }
}
