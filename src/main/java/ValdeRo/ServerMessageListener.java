/*
 * Declares nine callbacks, from onNotice to onRange, each receiving a message's numeric code and
 * text or, for some, an id, a row count or file and line positions; all return nothing.
 */
package ValdeRo;

public interface ServerMessageListener
	extends ProtocolBase
{

	void onNotice(int code, String text);

	void onParameter(String id, int code, String text);

	void onCommand(int code, String text);

	void onResult(int code, String text);

	void onCount(String id, int rows);

	void onDetail(int code, String err, String text);

	void onBlock(String id, int code, String file, int line, String name, int[] lines);

	void onSegment(String func, int line, String file_id, int err, String text);

	void onRange(String id, int code, String text, int index, String file_id, int param, int warning);
}
