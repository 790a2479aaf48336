/*
 * Groups empty marker subclasses of AstNode; only Reference carries state: an index range and a
 * target, unset as -1 and null until assigned.
 */
package ValdeRo;

/**
 * Container class for various AST node classes
 */
public abstract class AstNode {
  public static class Leaf extends AstNode {}

  public static class Terminal extends AstNode {}

  public static class Branch extends AstNode {}

  public static class Reference extends AstNode {
    public int startIndex = -1;
    public int endIndex = -1;
    public NodeTarget target = null;
  }

  public static class ListBranch extends Branch {}

  public static class ListNode extends Branch {}
}
