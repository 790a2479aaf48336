package ValdeRo;

class SectionWriter extends TaggedSection {
    AlgorithmElement header = new AlgorithmElement();
    SectionBody   body   = new SectionBody();

    public SectionWriter() {
        this.tag = 48;
    }

    /**
     * Write the current object into the given frame.
     *
     * @param frame The frame object to use.
     */
    @Override
    public void writeTo(ByteWriter frame) throws Asn1Exception {
        ByteWriter tmp = new ByteWriter();

        this.header.writeTo(tmp);
        this.body.writeTo(tmp);

        tmp.wrap(this.tag);

        frame.write(tmp.toByteArray());
    }

    /**
     * Parse the header, then the body and then the rest of the section.
     *
     * @param frame the bytes to read from.
     * @param payloadOffset the offset to start at.
     */
    @Override
    protected int parseSection(byte[] frame, int payloadOffset) {
        int offset = this.header.parse(frame, payloadOffset);
        if(!this.header.present) {
            return offset;
        }

        offset = this.body.parse(frame, offset);
        if(!this.body.present) {
            return offset;
        }

        return parseTrailer(frame, offset);
    }
}
