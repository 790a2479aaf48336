/*
 * A command task tied to the AppendNestedQueryTableName option that runs a TableNameAppender over
 * each applicable node.
 */
package ValdeRo;

import java.util.List;

final class NestedTableNameVisitor extends CommandTask {
    public NestedTableNameVisitor(QueryScope expr, List<Exception> warnings) {
        super(OptionKey.AppendNestedQueryTableName, expr, warnings);
    }

    @Override
    public void apply(ColumnDefault node, TreeVisitor visitor) {
        new TableNameAppender(null, warnings).visit(node, scope, visitor);
    }

    @Override
    protected boolean isApplicable(ColumnDefault node) {
        if (!isCandidate(node))
            return false;

        Node n = (Node) node;

        // Simple selects that read from exactly one FROM item are excluded.
        if ((n instanceof SelectNode) && (n.getInfo().isSimple()) && (((SelectNode) n).getFromItems().size() == 1))
            return false;

        return true;
    }
}
