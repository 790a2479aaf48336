/*
 * Builds nodes from an integer type code: 0 a NodeList, 1 a StatementWrapper, 2 a TextNode, 3 an
 * IndexItem, 4 a BegNode, 5 a TransactionToken and 6 an UnaNode. Any other code throws
 * AsnException 1099. The three shorter methods call createNodeOfType with defaults of a null
 * context and empty text.
 */
package ValdeRo;

class EdiNodeFactory extends BaseAsnEncoder { 

    /**
     * @param nodeType
     * @return a Node
     */
    public EdiNode createNode( int nodeType)
    {
        return createNodeOfType(nodeType, null, "");
    }
    /**
     * @param nodeType
     * @param text
     * @return a Node
     */
    public EdiNode createTextNode( int nodeType, String text)
    {
        // The text is used only for type 2; other types ignore it.
        return (createNodeOfType(nodeType, null, text));
    }
    /**
     * @param nodeType
     * @param contextId 
     * @return a Node
     */
    public EdiNode createContextNode( int nodeType, EdiContext contextId)
    {
        // The context is passed only to types 1, 3, 4 and 5.
        return (createNodeOfType(nodeType, contextId, ""));
    }
    /**
     * @param nodeType
     * @param contextType
     * @param text
     * @return a Node
     */
    public EdiNode createNodeOfType( int nodeType, EdiContext contextType, String text)
    {
        EdiNode newNode = null;
        if (nodeType == 0)
        {
            newNode = new NodeList();

        }
        else if (nodeType == 1)
        {
            newNode = new StatementWrapper(contextType);
        }
        else if (nodeType == 6)
        {
            newNode = new UnaNode();
        }
        else if (nodeType == 3)
        {
            newNode = new IndexItem(contextType);
        }
        else if (nodeType == 4)
        {
            newNode = new BegNode(contextType);

        }
        else if (nodeType == 5)
        {
            newNode = new TransactionToken(contextType);

        }
        else if (nodeType == 2)
        {
            newNode = new TextNode(text);

        }
        else
        {
            throw new AsnException(1099, "Invalid EDINode type.");
        }

        return newNode;
    }
}
