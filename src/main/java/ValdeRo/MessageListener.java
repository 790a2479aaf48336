package ValdeRo;

/**
 * The Interface MessageListener.
 */
public interface MessageListener {

    public void onMessage(int type, String message);

    /** A status line of the exchange, at the given step. */
    public void onStatus(int step, String description);

    /** An error of the exchange, at the given step. */
    public void onError(int step, String description);

    /** A redirect to {@code url}; {@code follow[0]} false refuses it. */
    public void onRedirect(String url, boolean[] follow);

    /** A business message received: its sender, request id, payload, source, content type, and whether it is the last part. */
    public void onMessage(String businessId, String requestId, String payload, String source, String contentType, boolean finished);

    /** A block of the transfer: direction, bytes so far, percent done and the block. */
    public void onTransfer(int direction, long bytesTransferred, int percentDone, byte[] block);

    /** The content id of a part received. */
    public void onContentId(String contentId);

    /** A certificate to check: {@code accept[0]} true accepts it. */
    public void onCertificateCheck(byte[] encryptedKey, String encryptionAlgorithm, String signatureAlgorithm, String certificateId, boolean[] accept);

    /** A warning with its code. */
    public void onWarning(int code, String description);
}
