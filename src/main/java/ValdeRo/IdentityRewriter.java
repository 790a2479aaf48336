/*
 * A rewriter whose rewrite step hands back the given node unchanged.
 */
package ValdeRo;

public class IdentityRewriter
  extends RewriterBase
{
  public IdentityRewriter(ExecutionContext executionContext, ColumnInfo holder, ConfigSource configProvider)
  {
    super(executionContext, holder, configProvider);
  }
  
  @Override
  protected ColumnDefault rewrite(Node node, ColumnDefault value)
    throws Exception
  {
    // The value argument goes unused here.
    return node;
  }
}
