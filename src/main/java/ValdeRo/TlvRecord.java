/*
 * Reads one tag from a ByteReader and decodes the element into the field chosen by that tag, so
 * each call fills at most one of the five fields.
 */
package ValdeRo;

class TlvRecord {
    public PayloadState kindA = null;

    public TaggedValue kindB = null;

    public NestedTaggedValue kindC = null;

    public SessionState kindD = null;

    public ExtendedTaggedValue kindE = null;

    public void decode(ByteReader r) {
        int t = r.readTag();
        // For 0xA0, 0xA2 and 0xA3 the element is decoded from the same reader, and the tag is
        // passed along.
        if (t == 0xA0) {
            kindB = new TaggedValue();
            kindB.decode(r, t);
        } else if (t == 0xA1) {
            byte[] valueData = r.readValue();
            // For 0xA1 the value bytes are read first and decoded from their own reader; any
            // exception is discarded, so kindC may stay null or be only partly filled.
            try {
                ByteReader rr = new ByteReader(valueData);
                kindC = new NestedTaggedValue();
                kindC.decode(rr, t);
            } catch (Exception ex) {
            }
        } else if (t == 0xA2) {
            this.kindD = new SessionState();
            this.kindD.writeMessage(r, t);
        } else if (t == 0xA3) {
            this.kindE = new ExtendedTaggedValue();
            this.kindE.decode(r, t);
        } else {
            // Any other tag goes to PayloadState, which reads on from the reader after the tag has
            // already been consumed.
            kindA = new PayloadState();
            kindA.readFrom(r);
        }
    }
}
