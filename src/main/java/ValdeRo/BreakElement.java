package ValdeRo;

/**
 * The break element of a script.
 */
public class BreakElement implements Visitable {


    /**
     * Tag names of the break element.
     */
     static final QName BREAK_KEYWORD = new QName("break",
        "rsb:break", "api:break", "arc:break" );
     
    /**
     * Schema tag name;
     */
    private String tagName = null;

    /**
     * Node to hold parser information
     */
    private ElementNode element;

    
    /**
     * Creates a break element from a parsed element node.
     *
     * @param breakElement Element node with informations
     * @throws SchemaException If the element has any attributes.
     */
    public BreakElement(final ElementNode breakElement) throws SchemaException {

        this.element = breakElement;

        tagName = BREAK_KEYWORD.resolve(breakElement);

        // No attributes allowed
        if ((breakElement.attributes != null)
                && (breakElement.attributes.size() != 0)) {
            throw new SchemaException(getTagName()
                    , getTagName() + " should not have any attributes."
                    , this.element);
        }
    }
    
    /**
     * Apply visitor operation to this element; always ends by throwing
     * a {@link CancelRequest}.
     */
    @Override
    public void accept( Visitor visitor )
    throws SqlException {

        visitor.setPosition( this.element.position );
        visitor.enter( this );
        try {
        	throw new CancelSignal(this.element);
        } finally {
            visitor.exit( this );
        }
    }

    public String getTagName() {
        return this.tagName;
    }
}
