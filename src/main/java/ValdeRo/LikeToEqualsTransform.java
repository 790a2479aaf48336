package ValdeRo;

import java.util.List;

/**
 * Transforms LIKE predicates into equality predicates.
 */
public final class LikeToEqualsTransform extends CommandTask {

  /**
   * Creates a new LikeToEqualsTransform.
   *
   * @param ctx   the transform context
   * @param executionErrors list for collecting execution errors
   */
  public LikeToEqualsTransform(TransformContext ctx, List<Exception> executionErrors) {
    super(OptionKey.TransformLikeToEquals, ctx, executionErrors);
  }

  @Override
  public void transform(QueryNode root, TransformState state) {
    try {
      LikeRewriter transformer = new LikeRewriter();
      SqlQuery query = new SqlQuery(root);
      transformer.apply(query);
    } catch (Exception e) {
      errors.add(e);
    }
  }

  @Override
  protected boolean isApplicable(QueryNode input) {
    return isLikeNode(input);
  }
}
