/*
 * Rewriter that leaves every node as it is: rewrite hands back the context node it was given and
 * never looks at the value argument.
 */
package ValdeRo;

public class IdentityRewriter
  extends RewriterBase
{
  public IdentityRewriter(ExecutionContext executionContext, ColumnInfo holder, ConfigProvider configProvider)
  {
    super(executionContext, holder, configProvider);
  }
  
  @Override
  protected SyntaxElement rewrite(ContextElement node, SyntaxElement value)
    throws Exception
  {
    return node;
  }
}
