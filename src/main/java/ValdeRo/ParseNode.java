package ValdeRo;

/**
 * A node in a parse tree.
 */
public interface ParseNode extends ParseElement {
    void clear();
    
    ParseElement getChild();
    
    void addChild(ParseElement child);

    @Override
    int hashCode();
    
    @Override
    int size();
}
