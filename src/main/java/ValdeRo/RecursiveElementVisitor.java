/*
 * Walks a query tree, descending through both branches of composite nodes and annotating each leaf
 * node; unaliased leaves are then rewritten to a placeholder table with emptied column and
 * condition lists.
 */
package ValdeRo;

import java.util.List;

final class RecursiveElementVisitor extends ElementVisitorBase
{
    public RecursiveElementVisitor(ElementVisitorBase parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(QueryNode term, Context context, Visitor visitor) throws Exception {
        if ( !( term instanceof Node ) ) {
            return;
        }

        if ( term instanceof CompositeNode ) {
            CompositeNode composite = (CompositeNode)term;
            visit(composite.getFirst(), context, visitor);
            visit(composite.getSecond(), context, visitor);
            return;
        }

        NodeAnnotator annotator = new NodeAnnotator(this, errors, context, visitor);
        annotator.annotate(term);

        // Non-composite nodes must be TableNode here, or this cast throws ClassCastException.
        TableNode t = (TableNode)term;
        if ( t.getAlias() != null ) {
            return;
        }

        // Non-empty column and condition lists are replaced by empty definitions, so the
        // placeholder table carries neither.
        if ( t.getColumns() != null && t.getColumns().size() > 0) {
            ColumnDefinitions<TableItem> definitions = new ColumnDefinitions<TableItem>();
            t.setColumns(definitions);
        }

        if ( t.getConditions() != null && t.getConditions().size() > 0) {
            ColumnDefinitions<Expression> definitions = new ColumnDefinitions<Expression>();
            t.setConditions(definitions, false);
        }

        t.setTableName(TableName.of("#DUMMY").build());
    }
}
