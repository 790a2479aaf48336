/*
 * A script element that raises an error when evaluated. The constructor reads the attributes once:
 * code is required, a name starting with desc or mes sets the message, one starting with details
 * sets the details, and any other name is rejected. evaluate wraps throwError in the visitor's
 * enter, onError and exit callbacks. throwError evaluates the three expressions at run time and
 * throws the result as a SchemaException.
 */
package ValdeRo;

import java.util.Enumeration;

public class ThrowErrorTag implements Visitable {

  static final QName THROW_TAG =
      new QName("throw", "rsb:throw", "api:throw", "arc:throw");

  private String code = null;
  private Expression codeExpr;
  private Expression detailsExpr;
  private Expression messageExpr;
  private ElementNode element;

  public ThrowErrorTag(ElementNode element) throws SchemaException {
    this.element = element;
    // The field named code holds THROW_TAG.getTagName(element), not the code attribute, and
    // construction errors report it.
    code = THROW_TAG.getTagName(element);

    // Check attributes
    int i = 0;
    for (Enumeration attrs = this.element.attributes.elements(); attrs.hasMoreElements(); i++) {
      Attribute attribute = (Attribute) attrs.nextElement();
      String name = attribute.getName();
      String value = attribute.getValue();
      if (name.equals("code")) {
        codeExpr = new Expression(value, this.element);
      } else if (name.startsWith("desc") || name.startsWith("mes")) {
        messageExpr = new Expression(value, this.element);
      } else if (name.startsWith("details")) {
        detailsExpr = new Expression(value, this.element);
      } else {
        throw new SchemaException(getCode(), "Unknown attribute " + name + ".", this.element);
      }
    }

    if (codeExpr == null) {
      throw new SchemaException(getCode(), "Attribute code must be specified.", this.element);
    }
    if (messageExpr == null) {
      // A missing message or details becomes an empty expression, so throwError can evaluate all
      // three without null checks.
      messageExpr = new Expression("", this.element);
    }
    if (detailsExpr == null) {
      detailsExpr = new Expression("", this.element);
    }
  }

  @Override
  public void evaluate(Visitor node) throws SqlException {
    node.setPosition(element.position);
    node.enter(this);
    try {
      // throwError always throws, so on every call onError runs, the error is rethrown, and exit
      // runs last in finally.
      throwError(this, node);
    } catch (SqlException e) {
      node.onError(this, e);
      throw e;
    } finally {
      node.exit(this);
    }
  }

  public static void throwError(ThrowErrorTag template, Visitor node) throws SqlException {
    SchemaException e = new SchemaException(
        template.codeExpr.evaluate(node),
        template.messageExpr.evaluate(node),
        template.element);
    // Details are set after construction and evaluated after the code and the message.
    e.setDetails(template.detailsExpr.evaluate(node));
    throw e;
  }

  public String getCode() {
    return code;
  }
}
