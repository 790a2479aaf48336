package ValdeRo;

import java.util.List;

/**
 * This visitor clears the key cache and the first key slot of all nodes.
 */
final class CleanupVisitor extends QueryVisitor {

    public CleanupVisitor(final QueryVisitor parent, final List<Exception> queue) {
        super(parent, queue);
    }

    @Override
    public void visit(final ColumnDefault src, final SessionContext root, final VisitorState data) throws Exception {
        src.getKeyCache().clear();

        // clean the keys of all nodes.
        for (final Node key : src.getNodes()) {
            if (key.getTarget() != null) {
                key.<TableName>getTarget().getKeys()[0] = null;
            }
        }
    }
}
