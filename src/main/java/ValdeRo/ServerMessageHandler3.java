package ValdeRo;

/**
 * Interface for server message handlers.
 */
public interface ServerMessageHandler3
{

	void onCommandComplete(String cmdtag) ;
	void onEmptyQuery();
	void onPortal(String s);
	void onErrorResponse(int elen, String errmsg);
	void onParameter(String buf);
	void onNotice(String msg);
	void onFlush();
	void onRow(String msg);

	/** JSON reading (see {@link JsonReader}): the text of a value. Ignored unless overridden. */
	default void onCharacters(String text) {}
	/** JSON reading: the end of the document. Ignored unless overridden. */
	default void onEndDocument() {}
	/** JSON reading: the end of an element. Ignored unless overridden. */
	default void onEndElement(String name) {}
	/** JSON reading: an error. Ignored unless overridden. */
	default void onError(int code, String message) {}
	/** JSON reading: whitespace between tokens. Ignored unless overridden. */
	default void onIgnorableWhitespace(String text) {}
	/** JSON reading: JSON text written. Ignored unless overridden. */
	default void onJson(String text) {}
	/** JSON reading: the start of the document. Ignored unless overridden. */
	default void onStartDocument() {}
	/** JSON reading: the start of an element. Ignored unless overridden. */
	default void onStartElement(String name) {}
}
