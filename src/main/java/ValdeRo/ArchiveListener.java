/*
 * Callback interface with ten event methods and no default bodies, so any concrete implementer
 * must supply every one of them.
 */
package ValdeRo;

public interface ArchiveListener {
	void onSignature(byte[] indent, String parts, String fullLabel, String value, boolean name2[]);
	void onName(String hatchName);
	void onEntry(String line, String key, boolean snappyLabel, long year, String number);
	void onEnd(int success);
	void onStart(int info);
	void onBlock(int messageId, long position, int value, byte translatedEntities[]);
	void onRecord(String header, int data, String detail);
	void onMessage(int fileIndex, String dest);
	void onError(int progress, String messageId);
	void onData(String msg, byte text[]);
}
