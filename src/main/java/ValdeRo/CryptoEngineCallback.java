package ValdeRo;

/**
 * Receives the events of a {@link CommandCryptoEngine}.
 */
public interface CryptoEngineCallback
{
	void fireStatus(String source, int code, String text);

	void fireProgress(int percent);

	void fireError(int code, String description);

	void fireWarning(int code, String description);

	void fireServerAuthentication(byte[] certificate, String fingerprint, String issuer, String status, boolean[] accept);

	void fireMessage(String message);

	void fireStateChange(int state);

	void fireTransfer(int direction, long transferred, int percent, byte[] data);
}
