/*
 * Step whose createResult builds a TableParamsStatement from the row lists, connection and
 * element, passing itself as the final argument.
 */
package ValdeRo;

import java.util.List;

class TableParamsStep extends AbstractParamsStep
{
    protected TableParamsStep(final Element element) {
        super(element);
    }
    
    @Override
    protected AbstractTableStatement createResult(final int n, final List<List<Object>> list, final PgConnection2 connectionContext, final Element element) throws Exception {
        return new TableParamsStatement(n, list, connectionContext, element, this);
    }
}
