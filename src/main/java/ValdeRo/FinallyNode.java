package ValdeRo;

import java.util.Enumeration;

/** Class for handling the "finally" node of the script.  This class is used for
 * checking if the node is valid, and for executing/visiting a node.
 */
public class FinallyNode implements Visitable {

    static final QName FINALLY_NAME = new QName("finally",
                                "rsb:finally", "api:finally", "arc:finally");

    private String tagName = null;
    private ElementNode node;

    /**
     * Constructor for a finally node.
     *
     * @param node parsed data node to use for the finally node
     * @throws SchemaException if the node is not valid
     */
    public FinallyNode(ElementNode node) throws SchemaException {
        this.node = node;
        tagName = FINALLY_NAME.nameOf(node);
        NodeValidator.validate(this.node.getParent());
        if (!(AllowedParentRule.NAME.matches(this.node.getParent().getName())
                || SecondAllowedParentRule.NAME.matches(
                        this.node.getParent().getName())
                || ThirdAllowedParentRule.NAME.matches(
                        this.node.getParent().getName())
                || FourthAllowedParentRule.NAME.matches(
                        this.node.getParent().getName()))) {
            throw new SchemaException(getTagName(), getTagName()
                + " is not allowed as a child of " + this.node.getParent().getFullName()
                + ".", this.node);

        }
    }

    /**
    * Accepts the visitor for the finally node.
    *
    * @param visitor the Visitor to accept
    * @throws SqlException if an error occurs
    */
    @Override
    public void accept(Visitor visitor) throws SqlException {
        visitor.setLocation(node.location);
        visitor.enter(this);
        try {
            Enumeration<ElementNode> e = node.getChildren().elements();
            while (e.hasMoreElements()) {
                Visitable child = (Visitable) e.nextElement().compiledNode;
                if (child != null) {
                    child.accept(visitor);
                }
            }
        } catch (SqlException e) {
            visitor.error(this, e);
            throw (e);
        } finally {
            visitor.exit(this);
        }
    }

    /**
     * Method to get the tag name of the defined node.
     *
     * @return String representation of attribute.
     */
    public String getTagName() {
        return tagName;
    }


}
