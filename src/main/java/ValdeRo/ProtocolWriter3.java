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

    public void writeRows(CertificateVerifier rows);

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

    /**
     * Names the connection in the log entries (same as writeTag).
     */
    public default void setConnectionId(String id) {
        writeTag(id);
    }

    /**
     * Sets the type of the client certificate store; writers without TLS certificates keep none.
     */
    public default void setCertStoreType(String type) {
    }

    /**
     * Sets the remote port (same as writeLength).
     */
    public default void writeDescription(int port) {
        writeLength(port);
    }

    /** Sets the server certificate hook (as writeRows). */
    public default void writeRows(ServerAuthenticator authenticator) {
        writeRows((CertificateVerifier) authenticator);
    }
}
