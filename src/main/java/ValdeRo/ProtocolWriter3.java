package ValdeRo;

/**
 * Define the ProtocolWriter3 interface
 */
interface ProtocolWriter3 {

    public String encode(String encoding);

    public void writeInt(int value);

    public void writeHeader(int tag, String key, String token, String key_id);

    public void writeName(String name);

    public void writeColumns(Logger2 columns);

    public void writeRows(RowData rows);

    public void writeTag(String tag);

    public void writeParams(ByteSink2 sink);

    public void writeDescription(String description);

    public void writeText(String text);

    public void writeShort(int value);

    public void writeLabel(String label);

    public void writeValue(String value);

    public void writeByte(int value);

    public boolean isReady();

    public void setReady(boolean ready);

    public void flush();

    public void writeMarker(String marker);

    public void writeLength(int length);

    public void reset();

    public void finish();

    public void writeBytes(final byte[] buf, final int off, final int len);
}
