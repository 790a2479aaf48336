/*
 * Turns a markup element into an alias call: each attribute becomes a named expression, and
 * executing the node evaluates them into a fresh scope and calls the alias target registered for
 * the element's name. execute brackets the work with the visitor's enter and exit, and reports any
 * failure through onError before rethrowing it.
 */
package ValdeRo;

import java.util.Enumeration;
import java.util.HashMap;

public class AliasTag implements Visitable {
    static final QName DEFINITION = new QName("alias", null, null, null);
    private String tagName = null;
    private ElementNode element;
    protected HashMap<String, ValueExpression> keywords = new HashMap();
    protected String aliasTarget = "";

    public AliasTag(ElementNode element) throws SchemaException {
        this.element = element;
        this.tagName = DEFINITION.getName(this.element);
        // The target is looked up by the element's own name in the registry's alias table, not by
        // tagName.
        this.aliasTarget = (String)ConfigRegistry.getAliases().get(this.element.getName());

        try {
            Enumeration e = element.attributes.elements();

            while(e.hasMoreElements()) {
                Attribute attr = (Attribute)e.nextElement();
                String aname = attr.getName();
                String avalue = attr.getValue();
                // Values are only parsed here; they are evaluated again on each execution, against
                // the visitor of that run.
                this.keywords.put(aname, new ValueExpression(avalue, this.element));
            }

        } catch (SqlException ex) {
            throw new SchemaException(this.tagName, "Unable to parse keyword: " + ex.getMessage(), this.element);
        }
    }

    @Override
    public void execute(Visitor visitor) throws SqlException {
        visitor.setPosition(this.element.position);
        visitor.enter(this);

        try {
            applyAliases(this, visitor);

        } catch (SqlException ex) {
            visitor.onError(this, ex);
            throw ex;
        } finally {
            // exit runs on success and failure alike, so every enter is paired with an exit.
            visitor.exit(this);
        }
    }

    public static void applyAliases(AliasTag node, Visitor visitor) throws SqlException {
        Scope savedScope = visitor.getScope();
        Scope scope = visitor.createScope();
        Enumeration keys = StringUtils.keys(node.keywords);

        while(keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            String value = node.keywords.get(key).evaluate(visitor);
            scope.set(key, value);
        }

        // The parent link is set only after all keyword values are stored, and then the target is
        // called with this scope.
        scope.setParent(savedScope);
        visitor.call(node.aliasTarget, scope, null, null, null);
    }
}
