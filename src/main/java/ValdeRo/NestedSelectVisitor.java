/*
 * Runs a SelectVisitor over each select in a query tree and recurses into both sides of compound
 * selects, left before right. Nodes that are not Node instances are ignored.
 */
package ValdeRo;

import java.util.List;

class NestedSelectVisitor extends NodeTransformer {
    public NestedSelectVisitor(NodeTransformer visitor, List<Exception> warnings) {
        super(visitor, warnings);
    }

    @Override
    public void transform(ColumnDefault node, QueryScope expr, TreeVisitor visitor) throws Exception {
        if (!(node instanceof Node))
            return;

        if (node instanceof CompoundSelectNode) {
            transform(((CompoundSelectNode) node).getLeft(), expr, visitor);
            transform(((CompoundSelectNode) node).getRight(), expr, visitor);
            return;
        }

        // Any Node that is not a compound select is assumed to be a SelectNode.
        SelectNode s = (SelectNode) node;

        new SelectVisitor(this, warnings, expr, visitor)
            .visitSelect(s);

        // After visiting, a select whose single item has an empty ArrayBundle as its first field
        // loses its item list.
        if ((s.getItems() != null) && (s.getItems().size() == 1) &&
            (s.getFields().get(0) instanceof ArrayBundle) &&
            (((ArrayBundle) s.getFields().get(0)).getElements().length == 0))
            s.getItems().clear();
    }
}
