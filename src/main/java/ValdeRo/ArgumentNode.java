/*
 * Wraps an OperatorArgs expression as a node that references no qualifier. Whether it is constant,
 * and its constant value, come from that expression; with no expression it is never constant and
 * evaluates to an empty literal.
 */
package ValdeRo;

public class ArgumentNode extends Node implements Evaluable {
  private final OperatorArgs args;

  public ArgumentNode(OperatorArgs lv) {
    super(null, null, false);
    args = lv;
  }
  public ArgumentNode(String value, OperatorArgs lv) {
    super(value, value, value!=null);
    args = lv;
  }

  public ArgumentNode(String value, OperatorArgs lv, boolean matchFlags) {
    super(value, value, matchFlags);
    args = lv;
  }

  @Override
  public Expression getArgument() {
    return args;
  }

  @Override
  public boolean references(String qualifier) {
    return false;
  }

  @Override
  public boolean isConstant() {
    return args != null && args.isConstant();
  }

  @Override
  public Literal evaluateConstant() {
    if (args != null && args.isConstant()) {
      return args.evaluateConstant();
    } else {
      return Literal.empty();
    }
  }

  @Override
  public Object clone() {
    // The copy is built on the same args object and match flag, and copyFrom then brings over the
    // rest of the base node's state.
    ArgumentNode nl = new ArgumentNode(getText(), args, hasMatchFlags());
    nl.copyFrom(this);
    return nl;
  }
}
