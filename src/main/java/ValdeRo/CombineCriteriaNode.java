/*
 * Command task under OptionKey.CombineCriteria that runs a CriteriaVisitor over each node accepted
 * by checkCriteria, passing on the task's options and the caller's callbacks.
 */
package ValdeRo;

import java.util.List;

final class CombineCriteriaNode extends CommandTask
{
  public CombineCriteriaNode(ParseContext context, List<Exception> parserErrors)
  {
    super(OptionKey.CombineCriteria, context, parserErrors);
  }

  @Override
  public void visitCriteria(QueryNode node, NodeVisitor callbacks) {
    CriteriaVisitor transform = new CriteriaVisitor(null, context, node);
    transform.visit(node, options, callbacks);
  }

  @Override
  protected boolean matches(QueryNode node) {
    return checkCriteria(node);
  }
}
