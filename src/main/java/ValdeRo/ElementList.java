/*
 * Typed view over the inherited items list that casts each entry to LzmaSettings.
 */
package ValdeRo;

class ElementList extends ElementListBase {
   
    public LzmaSettings getElement(int pIndex) {
        return (LzmaSettings) items.get(pIndex);
    }
    
}
