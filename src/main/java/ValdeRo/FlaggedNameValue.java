package ValdeRo;

/**
 * A record holding a flags value and a name/value pair.
 */
class FlaggedNameValue extends EncodedRecord {

    private int flags;
    private ByteBufferStream name = new ByteBufferStream();
    private ByteBufferStream value = new ByteBufferStream();

    /**
     * Creates a new FlaggedNameValue record.
     */
    public FlaggedNameValue() {
        initialize(20, false);
        // Set default flags.
        this.flags = 0;
    }

    /**
     * Retrieve flags.
     * @return flags.
     */
    public int getFlags() {
        ensureDecoded();
        return flags;
    }

    /**
     * Retrieve the name portion of the name/value pair.
     * @return name portion.
     */
    public String getName() {
        ensureDecoded();
        return name.getText();
    }

    /**
     * Retrieve the value portion of the name/value pair.
     * @return value portion.
     */
    public String getValue() {
        ensureDecoded();
        return value.getText();
    }

    /**
     * Encode the name/value pair.
     *
     * @param pos the stream to write the encoded data to.
     * @throws AsnException if encoding fails.
     */
    @Override
    protected void encode(final ByteBufferStream pos) throws AsnException {
        ByteBufferStream nameOut = new ByteBufferStream();
        ByteBufferStream valueOut = new ByteBufferStream();
        // Encode name and value.
        writeString(nameOut, name.getText());
        writeString(valueOut, value.getText());

        // Serialize flags.
        writeInt(pos, flags, 4);

        // Record lengths of name and value.
        writeInt(pos, nameOut.length(), 2);
        writeInt(pos, valueOut.length(), 2);

        // Write out name and value.
        pos.write(nameOut.getBytes(), nameOut.length());
        pos.write(valueOut.getBytes(), valueOut.length());
    }

    /**
     * Decode the flags and the name/value pair.
     *
     * @throws AsnException if decoding fails.
     */
    @Override
    protected void decode() throws AsnException {
        flags = readInt(4);
        int nameLength = readInt(2);
        int valLength = readInt(2);

        name.clear();
        readBytes(name, nameLength);
        value.clear();
        readBytes(value, valLength);
    }

    /**
     * Output a human-readable version of this record.
     *
     * @return a string containing a formatted set of fields and values.
     */
    @Override
    public String toString() {
        super.toString();

        builder.append("\r\n\t\t\tFlags: ");
        builder.append(getFlags());
        builder.append("\r\n\t\t\tName: ");
        builder.append(getName());
        builder.append("\r\n\t\t\tValue: ");
        builder.append(getValue());

        return builder.getText();
    }
}
