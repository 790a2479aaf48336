package ValdeRo;

/**
 * A simple bridge to an endpoint session. The session's callbacks are
 * forwarded to an optional listener.
 * <p>
 * The session is created with default settings, among them 3DES
 * encryption and SHA-256 signing.
 */
public class ProtocolBridge2 implements ProtocolHandler2 {

    private EndpointSession session = null;
    private SessionListener listener = null;

    /**
     * Create a bridge without a listener.
     */
    public ProtocolBridge2() {
        this(null);
    }

    /**
     * Create a simple bridge with the supplied callback.
     *
     * @param listener callback handler
     */
    public ProtocolBridge2(SessionListener listener) {
        this(listener, null);
    }

    /**
     * Create a simple bridge with default settings and callback
     * to the supplied event handler
     *
     * @param listener callback handler
     * @param owner    owner of the session, this bridge if {@code null}
     */
    public ProtocolBridge2(SessionListener listener, Object owner) {
        this.listener = listener;
        try {
            session = new EndpointSession(this, (owner == null ? this : owner));
            session.initializing = true;
            session.setAutoReset(false);
            session.setLocalId("");
            session.setRemoteId("");
            session.setProtocolVersion("1.0");
            session.setMode(0);
            session.setEncryptionAlgorithm("3DES");
            session.setCompressionFormat("");
            session.setReceiptOptions("signed-receipt-protocol=optional, pkcs7-signature; signed-receipt-micalg=optional, sha-256");
            session.setReceiptTo("");
            session.setReceiptDeliveryUrl("");
            session.setSignMessages(true);
            session.setSubject("");
            session.setMessageId("");
            session.setSignatureAlgorithm("sha-256");
            session.setLogLevel(0);
            session.setRetryCount(3);
            session.setLogDirectory("");
            session.setTimeout(60);
            session.setUserAgent("");
        }
        catch (AsnException ignore) {
            // setting default values
        }
        session.initializing = false;
    }

    /**
     * Sends a message string to the endpoint.
     *
     * @param send the string
     */
    public void sendMessage(String send) {
        try {
            session.send(new SessionMessage(send));
        }
        catch (AsnException ex) {
            throw new SqlConnectionException(ex);
        }
    }

    /**
     * Sends a message part to the endpoint.
     *
     * @param flags       flags of the part
     * @param contentType MIME type of the data
     * @param fileName    name of the attachment
     * @param content     the content
     */
    public void sendPart(int flags, String contentType, String fileName,
                         String content) {
        try {
            session.send(new SessionMessage(flags, contentType, fileName, content));
        }
        catch (AsnException ex) {
            throw new SqlConnectionException(ex);
        }
    }

    /**
     * Extract a setting.
     *
     * @param name name of the setting
     * @return the setting's value
     */
    public String getSetting(String name) {
        try {
            return session.getSetting(name);
        }
        catch (AsnException ex) {
            throw new SqlConnectionException(ex);
        }
    }

    /*
     * Implement ProtocolHandler2
     */

    @Override
    public void onClose(int ctx) {
        if (listener != null) {
            listener.onClose(ctx);
        }
    }

    @Override
    public void onData(int ctx, long length, int flags, byte[] value) {
        if (listener != null) {
            listener.onData(ctx, length, flags, value);
        }
    }

    @Override
    public void onError(String meta) {
        if (listener != null) {
            listener.onError(meta);
        }
    }

    @Override
    public void onResponse(int ctx, String meta) {
        if (listener != null) {
            listener.onResponse(ctx, meta);
        }
    }

    @Override
    public void onRequest(int ctx, String meta) {
        if (listener != null) {
            listener.onRequest(ctx, meta);
        }
    }

    @Override
    public void onNotification(String topic, int code, String value) {
        if (listener != null) {
            listener.onNotification(topic, code, value);
        }
    }

    /**
     * Bridge method for receiving named data.
     *
     * @param keyId  key of the data
     * @param values the data
     */
    @Override
    public void onNamedData(String keyId, byte[] values) {
        if (listener != null) {
            listener.onNamedData(keyId, values);
        }
    }

    /**
     * Bridge method for receiving file attachments.
     *
     * @param value             the data
     * @param contentType       MIME type
     * @param fileName          name of the attachment
     * @param certificate       certificate attached to the incoming attachment.
     * @param signatureVerified signature status of attachment
     */
    @Override
    public void onAttachment(byte[] value, String contentType,
                             String fileName, String certificate, boolean[] signatureVerified) {
        if (listener != null) {
            listener.onAttachment(value, contentType, fileName, certificate, signatureVerified);
        }
    }

    @Override
    public void onReady(int ctx) {
        if (listener != null) {
            listener.onReady(ctx);
        }
    }

    @Override
    public void onParameterStatus(String name, String value, boolean isBinary,
                                  long orsSignature, String streamId) {
        if (listener != null) {
            listener.onParameterStatus(name, value, isBinary, orsSignature, streamId);
        }
    }
}
