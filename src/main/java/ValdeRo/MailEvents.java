package ValdeRo;

/**
 * The events of a MailForwarder: it forwards each to its listener.
 */
public interface MailEvents {

	void onCommand(String command, int seqNum, String uid);

	void onMessageCount(int seqNum);

	void onHeader(String name, String value);

	void onConfirm(String str, boolean[] v);

	void onSignature(String payload, String sig, String alg);

	void onKeyPair(String priKey, String pubKey, String certificate);

	void onCertificateRequest(String name, String countryName, String state, String location, String address, long days);

	void onCertificateInfo(String certificate, long index, String country, String state, String location, String sig, String altName, String validToDate, String validFromDate);

	void onData(int seqNum, String data);

	void onVerify(byte[] payload, String sig, String encryptionType, String certificate, boolean[] v1);

	void onError(String errorText);

	void onMessage(int seqNum);

	void onBlocked(int mailBlockingLimit, long seqNum, int mailBlockingCounter, String errorText);
}
