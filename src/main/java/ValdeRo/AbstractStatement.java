/*
 * Abstract statement node that is also a boolean expression; subclasses resolve flags, open result
 * cursors and bind parameters through a visitor.
 */
package ValdeRo;

public abstract class AbstractStatement extends BooleanExpression implements StatementNode {

    public abstract boolean resolveFlag(boolean b);

    public abstract ResultCursor openCursor(final boolean b); 

    public abstract void bindParameters(final Visitor2 v) throws Exception; 

  @Override
  protected void copyFrom(final Expression statement) {
  }
}
