/*
 * Encodes a SET OF algorithm identifiers. Each element is written into a scratch buffer, the
 * buffer is then given the tag, and its C() result is appended to output.
 */
package ValdeRo;

class DigestAlgorithmIdentifiers extends AsnSetOf
{
    public DigestAlgorithmIdentifiers() {
        // SET OF tag
        this.m = 49;
    }
    
    @Override
    public void a(final AsnOutputBuffer output) throws AsnException {
        final AsnOutputBuffer content = new AsnOutputBuffer();
        for (int i = 0; i < this.a.size(); ++i) {
            // Every element must be an AlgorithmElement. A mismatch throws code 222 before
            // anything reaches output.
            if (!(this.a.get(i) instanceof AlgorithmElement)) {
                throw new AsnException(222, "Type validation error in DigestAlgorithmIdentifiers.");
            }
            ((AlgorithmElement)this.a.get(i)).a(content);
        }
        content.e(this.m);
        output.a(content.C());
    }
    
    @Override
    protected AsnElement newAlgorithmElement() {
        return new AlgorithmElement();
    }
}
